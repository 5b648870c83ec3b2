package io.github.pritavo.jsonlight.mapper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field-level and kept at runtime; value is the JSON key the field is read from.
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonNode {

	/**
	 * JsonMapper reads none of these attributes; they matter only to the hook registered for this
	 * annotation.
	 */
	public String value();

	public boolean required() default false;

	public boolean ignoreExceptions() default false;

	/**
	 * Default 1, the same as the order given to fields without an order provider.
	 */
	public int priority() default 1;
}
