/*
 * Checked exception carrying the JsonElement that mapping failed on; each constructor pairs one of
 * Exception's message and cause forms with that element.
 */
package io.github.pritavo.jsonlight.mapper.errors;

import io.github.pritavo.jsonlight.elements.JsonElement;

/**
 * Checked mapping failure that keeps the JsonElement it happened on.
 */
public class JsonMapperError extends Exception
{
	private final JsonElement element;

	public JsonMapperError(JsonElement element) {
		this.element = element;
	}


	public JsonMapperError(String message, JsonElement element) {
		super(message);
		this.element = element;
	}


	public JsonMapperError(Throwable cause, JsonElement element) {
		super(cause);
		this.element = element;
	}


	public JsonMapperError(String message, Throwable cause, JsonElement element) {
		super(message, cause);
		this.element = element;
	}


	/**
	 * For a missing required field this is the parent object, not the absent child.
	 */
	public JsonElement getElement() {
		return element;
	}
}
