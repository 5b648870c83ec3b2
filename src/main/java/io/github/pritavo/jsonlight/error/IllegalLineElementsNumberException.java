/*
 * Checked exception built only from a message; no cause can be attached.
 */
package io.github.pritavo.jsonlight.error;

public class IllegalLineElementsNumberException extends Exception {

	public IllegalLineElementsNumberException(String message) {
		super(message);
	}

}
