package io.github.pritavo.jsonlight.elements;

import io.github.pritavo.jsonlight.error.ChildNotFoundException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object: children under string keys, kept in insertion order.
 */
public class JsonObject extends JsonElement {

	/**
	 * LinkedHashMap keeps first-insertion order; putting an existing key again replaces the child
	 * but keeps its place.
	 */
	private final Map<String, JsonElement> children = new LinkedHashMap<>();

	/**
	 * Puts the child under the key, replacing any earlier one.
	 * 
	 * @return this object
	 */
	public JsonObject put(String key, JsonElement child) {
		children.put(key, child);
		return this;
	}

	public boolean contains(String key) {
		return children.containsKey(key);
	}

	/**
	 * @throws ChildNotFoundException if no child stands under the key
	 */
	public JsonElement get(String key) throws ChildNotFoundException {
		// Checked first because a key may hold a null child, and children.get alone cannot tell
		// that apart from a missing key.
		if (!children.containsKey(key)) {
			throw new ChildNotFoundException("No child named " + key);
		}
		return children.get(key);
	}

	@Override
	public JsonObject getAsObject() {
		return this;
	}

	@Override
	public JsonObject clone() {
		JsonObject copy = new JsonObject();
		// Iterates in key order, so the copy keeps the same order.
		children.forEach((key, child) -> copy.put(key, child.clone()));
		return copy;
	}
}
