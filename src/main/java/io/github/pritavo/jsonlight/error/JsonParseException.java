package io.github.pritavo.jsonlight.error;

/**
 * Checked superclass of the parse failures, so one handler can catch them all.
 */
public class JsonParseException extends Exception {

	public JsonParseException(String message) {
		super(message);
	}

	/**
	 * Exception(Throwable) takes the cause's toString() as the message.
	 */
	public JsonParseException(Exception cause) {
		super(cause);
	}

}
