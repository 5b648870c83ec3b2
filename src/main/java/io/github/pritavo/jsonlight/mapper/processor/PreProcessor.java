/*
 * Functional interface for work on raw JSON before a field value is converted. It receives the
 * field's JsonElement, the whole enclosing JsonObject and the annotation, and returns a
 * PreProcessorResult holding either an element or an error. Priority defaults to 1.
 */
package io.github.pritavo.jsonlight.mapper.processor;

import io.github.pritavo.jsonlight.elements.JsonElement;
import io.github.pritavo.jsonlight.elements.JsonObject;
import io.github.pritavo.jsonlight.util.TriFunction;

import java.lang.annotation.Annotation;
import java.util.function.Function;

@FunctionalInterface
public interface PreProcessor<T extends Annotation> extends TriFunction<JsonElement, JsonObject, T, PreProcessorResult<?>> {
    PreProcessorResult<?> apply(JsonElement element, JsonObject fullElement, T annotation);
    default int priority(T annotation) {
        return 1;
    }
    /**
     * Builds one from a TriFunction and a priority function; a null priority fails when it is
     * unboxed to int.
     */
    static <T extends Annotation> PreProcessor<T> of(TriFunction<JsonElement, JsonObject, T, PreProcessorResult<?>> processor, Function<T, Integer> priority) {
        return new PreProcessor<>() {
            @Override
            public PreProcessorResult<?> apply(JsonElement keyElement, JsonObject fullElement, T annotation) {
                return processor.apply(keyElement, fullElement, annotation);
            }

            @Override
            public int priority(T annotation) {
                return priority.apply(annotation);
            }
        };
    }
}
