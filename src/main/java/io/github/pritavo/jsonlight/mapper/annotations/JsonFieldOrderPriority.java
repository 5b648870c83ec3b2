/*
 * Runtime field annotation carrying one required int priority; the element has no default, so
 * every use must give a number.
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
public @interface JsonFieldOrderPriority {

	/**
	 * field order priority.
	 */
	public int value();
}
