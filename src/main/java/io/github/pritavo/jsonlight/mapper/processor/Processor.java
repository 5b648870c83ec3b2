/*
 * Functional interface for the main per-field stage, with the same shape as PostProcessor: it maps
 * a ProcessorEntry and the field's annotation to a ProcessorResult, with priority defaulting to 1.
 */
package io.github.pritavo.jsonlight.mapper.processor;

import java.lang.annotation.Annotation;
import java.util.function.BiFunction;
import java.util.function.Function;

@FunctionalInterface
public interface Processor<T, U, V extends Annotation> extends BiFunction<ProcessorEntry<T, U>, V, ProcessorResult<T>> {
    ProcessorResult<T> apply(ProcessorEntry<T, U> entry, V annotation);
    default int priority(V annotation) { return 1; }
    /**
     * Wraps a BiFunction and a priority function; the priority's Integer is unboxed, so returning
     * null throws NullPointerException.
     */
    static <T, U, V extends Annotation> Processor<T, U, V> of(BiFunction<ProcessorEntry<T, U>, V, ProcessorResult<T>> processor, Function<V, Integer> priority) {
        return new Processor<>() {
            @Override
            public ProcessorResult<T> apply(ProcessorEntry<T, U> entry, V annotation) {
                return processor.apply(entry, annotation);
            }

            @Override
            public int priority(V annotation) {
                return priority.apply(annotation);
            }
        };
    }
}
