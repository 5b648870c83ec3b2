/*
 * Mapping error for a failed enum provider method, keeping the cause and the element; the message
 * names the enum class.
 */
package io.github.pritavo.jsonlight.mapper.errors;

import io.github.pritavo.jsonlight.elements.JsonElement;

/**
 * An enum provider method failed.
 */
public class JsonMapEnumError extends JsonMapperError
{
	public JsonMapEnumError(Throwable cause, JsonElement element, Class<?> enumClass) {
		super("Cannot map enum " + enumClass.getName(), cause, element);
	}
}
