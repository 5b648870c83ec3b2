/*
 * Checked exception that carries only a caller-supplied message, with no cause constructor.
 */
package io.github.pritavo.jsonlight.error;

public class ChildNotFoundException extends Exception {

	public ChildNotFoundException(String message) {
		super(message);
	}

}
