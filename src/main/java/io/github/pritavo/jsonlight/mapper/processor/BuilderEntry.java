package io.github.pritavo.jsonlight.mapper.processor;

import io.github.pritavo.jsonlight.elements.JsonElement;
import io.github.pritavo.jsonlight.elements.JsonObject;

import java.util.Objects;

/**
 * Immutable input to a ClassBuilderProvider: target type and element are non-null, parent may be
 * null.
 */
public final class BuilderEntry<T>
{
	private final Class<T> targetType;
	private final JsonElement element;
	private final JsonObject parent;
	
	
	/**
	 * @param targetType - the parsed json element's targeted type
	 * @param element - the json element
	 * @param parent - the parent of the json element
	 * @throws NullPointerException if targetType or element are <code>null</code>
	 */
	public BuilderEntry(Class<T> targetType, JsonElement element, JsonObject parent)
	{
		// Fail fast here so providers never need to null-check type or element.
		Objects.requireNonNull(targetType);
		Objects.requireNonNull(element);
		
		this.targetType = targetType;
		this.element = element;
		this.parent = parent;
	}


	/**
	 * @return the parsed json element's targetted type
	 */
	public Class<T> getTargetType()
	{
		return targetType;
	}


	/**
	 * @return the json element to deserialize
	 */
	public JsonElement getElement() {
		return element;
	}


	/**
	 * @return the parent of the json element
	 */
	public JsonObject getParent() {
		return parent;
	}
}
