/*
 * Memberless type-level marker retained at runtime; it can be queried on classes but carries no
 * values.
 */
package io.github.pritavo.jsonlight.mapper.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonSkipSuperclass 
{
}
