package io.github.pritavo.jsonlight.mapper.errors;

import io.github.pritavo.jsonlight.elements.JsonElement;

/**
 * The element is of the wrong kind for the target type.
 */
public class JsonCastingError extends JsonMapperError
{
	public JsonCastingError(JsonElement element, Class<?> type) {
		// Names the element's class and the full type name, e.g. "Cannot map a JsonString onto
		// int".
		super("Cannot map a " + element.getClass().getSimpleName() + " onto " + type.getName(), element);
	}
}
