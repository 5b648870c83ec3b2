/*
 * Functional interface for the post-processing stage: given a field's ProcessorEntry and its
 * annotation, it returns a ProcessorResult, and its priority defaults to 1.
 */
package io.github.pritavo.jsonlight.mapper.processor;

import java.lang.annotation.Annotation;
import java.util.function.BiFunction;
import java.util.function.Function;

@FunctionalInterface
public interface PostProcessor<T, U, V extends Annotation> extends BiFunction<ProcessorEntry<T, U>, V, ProcessorResult<T>> {
    ProcessorResult<T> apply(ProcessorEntry<T, U> entry, V annotation);
    default int priority(V annotation) { return 1; }
    /**
     * Pairs a plain BiFunction with a priority function; the Integer the priority function returns
     * is unboxed, so returning null throws NullPointerException.
     */
    static <T, U, V extends Annotation> PostProcessor<T, U, V> of(BiFunction<ProcessorEntry<T, U>, V, ProcessorResult<T>> processor, Function<V, Integer> priority) {
        return new PostProcessor<>() {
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
