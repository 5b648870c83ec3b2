package io.github.pritavo.jsonlight.util;

/**
 * A function that may throw a checked exception. It receives the whole argument array, so a
 * builder such as <code>args -&gt; constructor.newInstance(args)</code> gets every argument.
 */
@FunctionalInterface
public interface ErroredFunction<T, R> {

	/**
	 * Generic varargs; JsonMapper.build passes a ready Object[] that becomes args unchanged.
	 */
	@SuppressWarnings("unchecked")
	R apply(T... args) throws Exception;
}
