/*
 * Checks basic JSON element behaviour: cloning an object copies nested objects instead of sharing
 * them, a missing key raises ChildNotFoundException, and reading a string as a number raises
 * JsonElementTypeException.
 */
package io.github.pritavo.jsonlight.elements;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.github.pritavo.jsonlight.error.ChildNotFoundException;
import io.github.pritavo.jsonlight.error.JsonElementTypeException;

import org.junit.jupiter.api.Test;

class JsonElementTest {

	@Test
	void cloneIsDeepAndGettersCheckTheKind() throws Exception {
		JsonObject inner = new JsonObject();
		JsonObject outer = new JsonObject().put("inner", inner);
		// Adding a key to the clone's nested object must leave the original inner object without
		// that key.
		outer.clone().get("inner").getAsObject().put("added", new JsonBoolean(true));
		assertFalse(inner.contains("added"));
		assertThrows(ChildNotFoundException.class, () -> outer.get("missing"));
		assertThrows(JsonElementTypeException.class, () -> new JsonString("x").getAsNumber());
	}
}
