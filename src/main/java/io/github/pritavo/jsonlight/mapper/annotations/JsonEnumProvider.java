/*
 * Marker annotation with no members, placed on methods and retained at runtime so reflection can
 * find the methods that carry it.
 */
package io.github.pritavo.jsonlight.mapper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface JsonEnumProvider {

}
