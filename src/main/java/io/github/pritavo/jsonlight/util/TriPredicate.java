package io.github.pritavo.jsonlight.util;

/**
 * A predicate of three arguments.
 */
@FunctionalInterface
public interface TriPredicate<A, B, C> {

	/**
	 * Tests the three arguments together, in the order of A, B and C.
	 */
	boolean test(A a, B b, C c);
}
