/*
 * Immutable JSON boolean: getAsBoolean returns the stored value, and clone makes a new instance
 * holding it.
 */
package io.github.pritavo.jsonlight.elements;

/**
 * A JSON boolean.
 */
public class JsonBoolean extends JsonElement {

	private final boolean value;

	public JsonBoolean(boolean value) {
		this.value = value;
	}

	@Override
	public boolean getAsBoolean() {
		return value;
	}

	@Override
	public JsonBoolean clone() {
		return new JsonBoolean(value);
	}
}
