/*
 * Carries either a JSON element or an exception from a pre-processor. The private constructor is
 * reached only through of() and error(), which both reject null, so exactly one of getValue() and
 * getError() is non-null.
 */
package io.github.pritavo.jsonlight.mapper.processor;

import io.github.pritavo.jsonlight.elements.JsonElement;

import java.util.Objects;

public final class PreProcessorResult<T extends JsonElement> {
    private final T value;
    private final Exception error;

    private PreProcessorResult(T element, Exception exception) {
        this.value = element;
        this.error = exception;
    }

    public T getValue() {
        return value;
    }

    public Exception getError() {
        return error;
    }

    public static <T extends JsonElement> PreProcessorResult<T> of(T element) {
        Objects.requireNonNull(element);
        return new PreProcessorResult<>(element, null);
    }

    /**
     * T is unconstrained by the argument here, so an error result can be typed to whatever the
     * caller expects.
     */
    public static <T extends JsonElement> PreProcessorResult<T> error(Exception e) {
        Objects.requireNonNull(e);
        return new PreProcessorResult<>(null, e);
    }
}
