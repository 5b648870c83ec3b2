package io.github.pritavo.jsonlight.mapper.processor;

/**
 * Immutable answer of a hook: what the mapper does with the value. The Class argument of each
 * factory only types the result; the value is not cast, as a field type may be a primitive class.
 */
public final class ProcessorResult<T> {
	
	/**
	 * Every kind acts only in field processors and post processors; class post processors act only
	 * on ERROR and REPLACE.
	 */
	public enum Kind {
		/** go on with the value as it is */
		KEEP,
		/** the value becomes the given one, then go on */
		UPDATE,
		/** the value becomes the given one, and no further hook runs */
		REPLACE,
		/** the value becomes null, then go on */
		INVALIDATE,
		/** the value goes back to what parsing gave, then go on */
		RESET,
		/** the field is left untouched, and no further hook runs for it */
		IGNORE,
		/** mapping fails with the error, unless an error handler ignores it */
		ERROR
	}
	
	private final Kind kind;
	private final Object value;
	private final Exception error;
	
	private ProcessorResult(Kind kind, Object value, Exception error) {
		this.kind = kind;
		this.value = value;
		this.error = error;
	}
	
	public Kind getKind() {
		return kind;
	}
	
	public Object getValue() {
		return value;
	}
	
	public Exception getError() {
		return error;
	}
	
	public static <T> ProcessorResult<T> error(Class<T> type, Exception e) {
		// getValue is null for every kind except UPDATE and REPLACE.
		return new ProcessorResult<>(Kind.ERROR, null, e);
	}
	
	public static <T> ProcessorResult<T> keep(Class<T> type) {
		return new ProcessorResult<>(Kind.KEEP, null, null);
	}
	
	public static <T> ProcessorResult<T> ignore(Class<T> type) {
		return new ProcessorResult<>(Kind.IGNORE, null, null);
	}
	
	public static <T> ProcessorResult<T> invalidate(Class<T> type) {
		return new ProcessorResult<>(Kind.INVALIDATE, null, null);
	}
	
	public static <T> ProcessorResult<T> reset(Class<T> type) {
		return new ProcessorResult<>(Kind.RESET, null, null);
	}
	
	/**
	 * Typed T, so a value must match the field's type at compile time.
	 */
	public static <T> ProcessorResult<T> update(Class<T> type, T value) {
		return new ProcessorResult<>(Kind.UPDATE, value, null);
	}
	
	/**
	 * Takes Object, so any value, boxed ones included, can stand for a primitive field.
	 */
	public static <T> ProcessorResult<T> replace(Class<T> type, Object value) {
		return new ProcessorResult<>(Kind.REPLACE, value, null);
	}
}
