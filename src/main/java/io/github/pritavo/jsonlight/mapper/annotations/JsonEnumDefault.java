/*
 * Field annotation retained at runtime, holding one required string value and nothing else,
 * readable through reflection.
 */
package io.github.pritavo.jsonlight.mapper.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonEnumDefault {

	public String value();
}
