package io.github.pritavo.jsonlight.util;

/**
 * A function of two arguments that may throw a checked exception.
 */
@FunctionalInterface
public interface ErroredBiFunction<T, U, R> {

	/**
	 * Lets hooks throw checked exceptions without wrapping them.
	 */
	R apply(T t, U u) throws Exception;
}
