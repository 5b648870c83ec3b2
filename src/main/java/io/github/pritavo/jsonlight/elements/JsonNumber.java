/*
 * Wraps a Number; getAsNumber returns it as given, and clone shares that Number in a new wrapper.
 */
package io.github.pritavo.jsonlight.elements;

/**
 * A JSON number.
 */
public class JsonNumber extends JsonElement {

	private final Number value;

	public JsonNumber(Number value) {
		this.value = value;
	}

	@Override
	public Number getAsNumber() {
		return value;
	}

	@Override
	public JsonNumber clone() {
		return new JsonNumber(value);
	}
}
