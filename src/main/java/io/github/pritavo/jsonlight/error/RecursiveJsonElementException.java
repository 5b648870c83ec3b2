/*
 * Checked exception built only from a message and extending Exception directly, outside the
 * JsonParseException hierarchy.
 */
package io.github.pritavo.jsonlight.error;

public class RecursiveJsonElementException extends Exception {

	public RecursiveJsonElementException(String message) {
		super(message);
	}

}
