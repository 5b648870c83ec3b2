package io.github.pritavo.jsonlight.mapper;

import io.github.pritavo.jsonlight.mapper.annotations.JsonDefaultProvider;

/**
 * Where a default value comes from: the method named value in clazz. A clazz left at
 * JsonDefaultProvider.class stands for the class of the instance being mapped.
 */
public final class DefaultProvider {
	private final String value;
	private final Class<?> clazz;
	
	/**
	 * Built only through ofAnnotation.
	 */
	private DefaultProvider(String value, Class<?> clazz) {
		this.value = value;
		this.clazz = clazz;
	}
	
	public static DefaultProvider ofAnnotation(JsonDefaultProvider annotation) {
		// clazz keeps the marker value JsonDefaultProvider.class when the annotation leaves it
		// out.
		return new DefaultProvider(annotation.value(), annotation.clazz());
	}
	
	public String getValue() {
		return value;
	}
	
	public Class<?> getClazz() {
		return clazz;
	}
}
