package io.github.pritavo.jsonlight.mapper.errors;

import io.github.pritavo.jsonlight.elements.JsonObject;

/**
 * A required field has no element; the parent object is kept as the element.
 */
public class JsonMapperFieldRequiredError extends JsonMapperError
{
	public JsonMapperFieldRequiredError(String fieldName, JsonObject parent) {
		// The element kept is the parent, since the field has none.
		super("Required field " + fieldName + " is missing", parent);
	}
}
