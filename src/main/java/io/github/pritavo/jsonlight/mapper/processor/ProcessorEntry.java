/*
 * Bundles what a field handler sees about one field: its name and type, the parsed value, the
 * field's JSON element, its enclosing object and the instance being filled. The constructor stores
 * clone() results of the element and parent rather than the passed references. The shortcut
 * methods turn the entry into a ProcessorResult of the field's type, so a handler can return
 * entry.keep() or entry.replace(v) directly.
 */
package io.github.pritavo.jsonlight.mapper.processor;

import io.github.pritavo.jsonlight.elements.JsonElement;
import io.github.pritavo.jsonlight.elements.JsonObject;

public final class ProcessorEntry<T, U> {
    private final String fieldName;
    private final Class<T> fieldType;
    private final T parseValue;
    private final JsonElement element;
    private final JsonObject parent;
    private final U instance;

    public ProcessorEntry(String fieldName, Class<T> fieldType, T parseValue, JsonElement element, JsonObject parent, U instance) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.parseValue = parseValue;
        // element is null when the field's key is missing, and is then kept null; parent must not be
        // null, since clone() is called on it. The other arguments are stored as given.
        this.element = element == null ? null : element.clone();
        this.parent = parent.clone();
        this.instance = instance;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Class<T> getFieldType() {
        return fieldType;
    }

    public T getParseValue() {
        return parseValue;
    }

    public JsonElement getElement() {
        return element;
    }

    public JsonObject getParent() {
        return parent;
    }

    public U getInstance() {
        return instance;
    }

    /**
     * Each shortcut passes getFieldType() to the ProcessorResult factory of the same name, so the
     * result's T always matches the entry's field type and the handler supplies only the exception
     * or value.
     */
    public ProcessorResult<T> error(Exception e) {
        return ProcessorResult.error(getFieldType(), e);
    }

    public ProcessorResult<T> ignore() {
        return ProcessorResult.ignore(getFieldType());
    }

    public ProcessorResult<T> invalidate() {
        return ProcessorResult.invalidate(getFieldType());
    }

    public ProcessorResult<T> keep() {
        return ProcessorResult.keep(getFieldType());
    }

    public ProcessorResult<T> reset() {
        return ProcessorResult.reset(getFieldType());
    }

    public ProcessorResult<T> replace(T newValue) {
        return ProcessorResult.replace(getFieldType(), newValue);
    }

    public ProcessorResult<T> update(T value) {
        return ProcessorResult.update(getFieldType(), value);
    }
}
