package io.github.pritavo.jsonlight.mapper.errors;

/**
 * An instance or value could not be created: no such constructor, provider method or enum
 * constant, or the one found failed.
 */
public class CreationException extends Exception
{
	/**
	 * Message only; callers attach a cause with initCause.
	 */
	public CreationException(String message) {
		super(message);
	}
}
