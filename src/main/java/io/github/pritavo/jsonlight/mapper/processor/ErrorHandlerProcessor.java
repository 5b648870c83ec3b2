/*
 * Describes an error handler as a three-argument predicate over an exception, its annotation and
 * the JSON element. Each handler is tagged with the exception class it handles and an ordering
 * priority that defaults to 1. The two factories wrap a plain predicate into this shape.
 */
package io.github.pritavo.jsonlight.mapper.processor;

import io.github.pritavo.jsonlight.elements.JsonElement;
import io.github.pritavo.jsonlight.util.TriPredicate;

import java.lang.annotation.Annotation;
import java.util.function.Supplier;

public interface ErrorHandlerProcessor<T extends Exception, U extends Annotation> extends TriPredicate<T, U, JsonElement> {
	
	Class<T> type();
	
	default int priority() {
		return 1;
	}
	
	static <T extends Exception, U extends Annotation> ErrorHandlerProcessor<T, U> of(Class<T> c,
	                                                                                  TriPredicate<T, U, JsonElement> predicate) {
		return new ErrorHandlerProcessor<T, U>() {
			public Class<T> type() {
				return c;
			}
			
			public boolean test(T t, U u, JsonElement element) {
				return predicate.test(t, u, element);
			}
		};
	}
	
	/**
	 * Unlike the first factory, priority() calls the supplier each time it is asked, so the value
	 * is not fixed at creation.
	 */
	static <T extends Exception, U extends Annotation> ErrorHandlerProcessor<T, U> of(Class<T> c,
	                                                                                  TriPredicate<T, U, JsonElement> predicate,
	                                                                                  Supplier<Integer> priority) {
		return new ErrorHandlerProcessor<T, U>() {
			public Class<T> type() {
				return c;
			}
			
			public boolean test(T t, U u, JsonElement element) {
				return predicate.test(t, u, element);
			}
			
			public int priority() {
				return priority.get();
			}
		};
	}
}
