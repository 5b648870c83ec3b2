/*
 * Decides, by reflection on a field and the object holding it, whether that field is skipped. The
 * or, and and xor methods combine two behaviours into a new one, and BASE_BEHAVIOURS supplies
 * ready-made tests, e.g. STRICT_NULL.or(EMPTY_STRING).
 */
package io.github.pritavo.jsonlight.mapper.processor;

import io.github.pritavo.jsonlight.util.ErroredBiFunction;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

@FunctionalInterface
public interface ProcessorMappingBehaviour {
    boolean skipField(Field field, Object instance) throws Exception;

    default ProcessorMappingBehaviour or(ProcessorMappingBehaviour other) {
        // The || and && operators short-circuit, so other is not called once the first result
        // decides (true for or, false for and); xor always calls both, and an exception from
        // either propagates.
        return (f, i) -> skipField(f, i) || other.skipField(f, i);
    }
    default ProcessorMappingBehaviour and(ProcessorMappingBehaviour other) {
        return (f, i) -> skipField(f, i) && other.skipField(f, i);
    }
    default ProcessorMappingBehaviour xor(ProcessorMappingBehaviour other) {
        return (f, i) -> skipField(f, i) ^ other.skipField(f, i);
    }

    enum BASE_BEHAVIOURS implements ProcessorMappingBehaviour {
        NONE((f, i) -> false),
        ALL((f, i) -> true),

        /**
         * Primitive fields are excluded because they can never hold null.
         */
        STRICT_NULL((f, i) -> !f.getType().isPrimitive() && f.get(i) == null),

        /**
         * These test the value, so primitive and wrapper fields of any number type match.
         */
        ZERO((f, i) -> f.get(i) instanceof Number n && n.doubleValue() == 0),
        /**
         * Boolean.FALSE.equals and Boolean.TRUE.equals return false for null, so these match only
         * a non-null boolean of that value.
         */
        FALSE((f, i) -> Boolean.FALSE.equals(f.get(i))),
        TRUE((f, i) -> Boolean.TRUE.equals(f.get(i))),
        /**
         * isAssignableFrom(String.class) also holds for Object and CharSequence fields, so an
         * Object field holding "" matches; toString() is then called on the value, which must be
         * non-null.
         */
        EMPTY_STRING((f, i) -> f.getType().isAssignableFrom(String.class) && f.get(i).toString().isEmpty()),
        /**
         * trim() drops leading and trailing characters up to U+0020, so "  \t" matches.
         */
        BLANK_STRING((f, i) -> f.getType().isAssignableFrom(String.class) && f.get(i).toString().trim().isEmpty()),

        /**
         * Example: a field holding new int[0] matches; one holding new int[]{1} does not.
         */
        EMPTY_ARRAY((f, i) -> f.getType().isArray() && Array.getLength(f.get(i)) == 0);

        private final ErroredBiFunction<Field, Object, Boolean> predicate;

        BASE_BEHAVIOURS(ErroredBiFunction<Field, Object, Boolean> predicate) {
            this.predicate = predicate;
        }

        @Override
        public boolean skipField(Field f, Object instance) throws Exception {
            return predicate.apply(f, instance);
        }
    }
}
