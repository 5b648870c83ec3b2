/*
 * Subtype of JsonMapperError whose four constructors cover the usual message and cause
 * combinations. Each constructor also passes the related JsonElement on to the parent.
 */
package io.github.pritavo.jsonlight.mapper.errors;

import io.github.pritavo.jsonlight.elements.JsonElement;

public class JsonMapperAccessError extends JsonMapperError
{
	public JsonMapperAccessError(JsonElement element) {
		super(element);
	}


	public JsonMapperAccessError(String message, JsonElement element) {
		super(message, element);
	}


	public JsonMapperAccessError(Throwable cause, JsonElement element) {
		super(cause, element);
	}


	public JsonMapperAccessError(String message, Throwable cause, JsonElement element) {
		super(message, cause, element);
	}
}
