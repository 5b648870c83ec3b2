/*
 * Runtime annotation for fields or types whose members all have defaults: a class defaulting to
 * the annotation type itself, an empty builder name, auto-mapping on, and no nullable argument
 * types.
 */
package io.github.pritavo.jsonlight.mapper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonInstanceProvider {
	
	public Class<?> clazz() default JsonInstanceProvider.class;
	
	public String builder() default "";
	
	public boolean autoMapping() default true;
	
	public Class<?>[] nullableArgs() default {};
}
