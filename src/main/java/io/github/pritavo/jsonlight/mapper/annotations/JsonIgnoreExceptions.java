/*
 * Memberless runtime marker for fields or types. It groups three nested field-only markers whose
 * names refer to access, missing-child and casting failures. None of them has members, so only
 * their presence on a field can be observed.
 */
package io.github.pritavo.jsonlight.mapper.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ ElementType.FIELD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonIgnoreExceptions {

	@Documented
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface IgnoreNoAccess {
	}

	@Documented
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface IgnoreNoChildException {
	}

	@Documented
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface IgnoreCastingError {
	}
}
