/*
 * Wraps a String; getAsString returns it, and clone puts the same String into a new wrapper.
 */
package io.github.pritavo.jsonlight.elements;

/**
 * A JSON string.
 */
public class JsonString extends JsonElement {

	private final String value;

	public JsonString(String value) {
		this.value = value;
	}

	@Override
	public String getAsString() {
		return value;
	}

	@Override
	public JsonString clone() {
		return new JsonString(value);
	}
}
