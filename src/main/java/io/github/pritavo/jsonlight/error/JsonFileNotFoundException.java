/*
 * Subtype of JsonParseException that can be built either from a message or from a wrapped cause
 * exception.
 */
package io.github.pritavo.jsonlight.error;

public class JsonFileNotFoundException extends JsonParseException {

	public JsonFileNotFoundException(String message) {
		super(message);
	}

	public JsonFileNotFoundException(Exception cause) {
		super(cause);
	}
}
