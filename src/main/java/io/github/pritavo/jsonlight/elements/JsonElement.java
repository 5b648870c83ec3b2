package io.github.pritavo.jsonlight.elements;

import io.github.pritavo.jsonlight.error.JsonElementTypeException;

/**
 * A JSON value. Each getter is overridden by the kind it belongs to; on any other kind it throws a
 * JsonElementTypeException.
 */
public abstract class JsonElement {

	/**
	 * The JSON null; clone returns this instance so that isNull, an identity test, still holds on
	 * copies.
	 */
	private static final JsonElement NULL = new JsonElement() {
		@Override
		public JsonElement clone() {
			return this;
		}
	};

	/**
	 * @return the JSON null, one shared instance
	 */
	public static JsonElement nullInstance() {
		return NULL;
	}

	public boolean isNull() {
		// Identity, not type: any other element, even a hand-made subclass, is not null.
		return this == NULL;
	}

	public boolean isString() {
		return this instanceof JsonString;
	}

	public boolean isNumber() {
		return this instanceof JsonNumber;
	}

	/**
	 * @return a deep copy of this element
	 */
	@Override
	public abstract JsonElement clone();

	public String getAsString() throws JsonElementTypeException {
		throw wrongKind("string");
	}

	public Number getAsNumber() throws JsonElementTypeException {
		throw wrongKind("number");
	}

	public boolean getAsBoolean() throws JsonElementTypeException {
		throw wrongKind("boolean");
	}

	public JsonArray getAsArray() throws JsonElementTypeException {
		throw wrongKind("array");
	}

	public JsonObject getAsObject() throws JsonElementTypeException {
		throw wrongKind("object");
	}

	private JsonElementTypeException wrongKind(String kind) {
		// The null instance is named "null" in the message rather than by its class.
		return new JsonElementTypeException((isNull() ? "null" : getClass().getSimpleName()) + " is not a " + kind);
	}
}
