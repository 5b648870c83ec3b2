package io.github.pritavo.jsonlight.mapper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field-level and kept at runtime; with fromJson the field is left untouched by mapping.
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonIgnore {

	/**
	 * When false, the mapper itself gives the field no special treatment; only the hook registered
	 * for JsonIgnore reads this.
	 */
	public boolean fromJson() default true;
}
