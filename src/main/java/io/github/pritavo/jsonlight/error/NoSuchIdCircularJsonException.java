/*
 * Message-only subtype of JsonParseException, so any handler catching that parent type also
 * catches it.
 */
package io.github.pritavo.jsonlight.error;

public class NoSuchIdCircularJsonException extends JsonParseException {

	public NoSuchIdCircularJsonException(String message) {
		super(message);
	}

}
