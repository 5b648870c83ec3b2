/*
 * Holds JSON items in insertion order; add returns the array for chaining, and clone copies deeply
 * by cloning each item.
 */
package io.github.pritavo.jsonlight.elements;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array: items in order.
 */
public class JsonArray extends JsonElement {

	private final List<JsonElement> items = new ArrayList<>();

	/**
	 * @return this array
	 */
	public JsonArray add(JsonElement item) {
		items.add(item);
		return this;
	}

	public int size() {
		return items.size();
	}

	public JsonElement get(int index) {
		return items.get(index);
	}

	@Override
	public JsonArray getAsArray() {
		// Overrides the throwing default, so only arrays answer getAsArray.
		return this;
	}

	@Override
	public JsonArray clone() {
		JsonArray copy = new JsonArray();
		items.forEach(item -> copy.add(item.clone()));
		return copy;
	}
}
