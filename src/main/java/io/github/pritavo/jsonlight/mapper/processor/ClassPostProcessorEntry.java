package io.github.pritavo.jsonlight.mapper.processor;

import io.github.pritavo.jsonlight.elements.JsonElement;

/**
 * Class processor entry point for post-field processing (classPostProcessor)
 * <br> Specifies the target type, returned instance and origin JsonElement
 * @param <T>
 * @see ClassPostProcessor
 */
public final class ClassPostProcessorEntry<T> {
	private final Class<T> targetType;
	private final T instance;
	private final JsonElement element;
	
	public ClassPostProcessorEntry(Class<T> targetType, T instance, JsonElement element) {
		this.targetType = targetType;
		this.instance = instance;
		this.element = element;
	}
	
	public Class<T> getTargetType() {
		return targetType;
	}
	
	public T getInstance() {
		return instance;
	}
	
	public JsonElement getElement() {
		return element;
	}
	
	/**
	 * All three factories tag the result with this entry's target type, so a post processor
	 * returns results typed to the class being built.
	 */
	public ProcessorResult<T> error(Exception e) {
		return ProcessorResult.error(targetType, e);
	}
	
	public ProcessorResult<T> keep() {
		return ProcessorResult.keep(targetType);
	}
	
	public ProcessorResult<T> replace(T value) {
		return ProcessorResult.replace(targetType, value);
	}
}
