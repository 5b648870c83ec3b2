/*
 * Checked exception that holds just a message and extends Exception directly.
 */
package io.github.pritavo.jsonlight.error;

public class JsonElementTypeException extends Exception {

	public JsonElementTypeException(String message) {
		super(message);
	}

}
