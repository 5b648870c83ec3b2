/*
 * Field annotation kept at runtime that requires one string value. Its optional members are a
 * class, a post-init flag that is off by default, and a priority that defaults to 1.
 */
package io.github.pritavo.jsonlight.mapper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonDefaultProvider {
	
	public String value();
	
	/**
	 * Defaults to this annotation type itself, so a reader can tell an omitted class apart from a
	 * given one.
	 */
	public Class<?> clazz() default JsonDefaultProvider.class;
	
	public boolean postInit() default false;
	
	public int priority() default 1;
}
