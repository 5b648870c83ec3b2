package io.github.pritavo.jsonlight.mapper;

import io.github.pritavo.jsonlight.elements.JsonElement;
import io.github.pritavo.jsonlight.mapper.annotations.JsonDefaultProvider;
import io.github.pritavo.jsonlight.mapper.errors.CreationException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.Predicate;

/**
 * Reflective look-ups that create values for the default processors.
 */
public final class CreationAccessor {
	
	/**
	 * Static helpers only; no instances.
	 */
	private CreationAccessor() {
	}
	
	/**
	 * Calls the provider's method, private allowed: a static one, or a non-static one on the
	 * instance when its class declares it. The method takes the element or no parameter.
	 * 
	 * @param element - handed to the method; <code>null</code> before parsing
	 * @throws CreationException if there is no such method or it fails
	 */
	@SuppressWarnings("unchecked")
	public static <T, U> T resolveDefaultProvider(DefaultProvider provider, U instance, JsonElement element) throws CreationException {
		// The marker class means "the instance's own class".
		Class<?> c = provider.getClazz() == JsonDefaultProvider.class ? instance.getClass() : provider.getClazz();
		// First match in c, then in its superclasses. Reflection gives no set method order, so two
		// matching overloads make the choice arbitrary. A parameter typed JsonElement or a
		// supertype such as Object accepts the element.
		Method m = resolveFirstMethod(c, method -> method.getName().equals(provider.getValue())
				&& (Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass().isInstance(instance))
				&& (method.getParameterCount() == 0 || method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isAssignableFrom(JsonElement.class))
				, true);
		
		if (m == null) {
			throw new CreationException("No default provider method " + provider.getValue() + " in " + c);
		}
		
		try {
			// Private methods need this; a refusal throws InaccessibleObjectException, which is
			// not a ReflectiveOperationException and so passes the catch below.
			m.setAccessible(true);
			Object target = Modifier.isStatic(m.getModifiers()) ? null : instance;
			// Unchecked cast: a return of the wrong type fails only where the caller uses it.
			return (T) (m.getParameterCount() == 0 ? m.invoke(target) : m.invoke(target, element));
		} catch (ReflectiveOperationException e) {
			// An exception thrown inside the provider arrives wrapped in
			// InvocationTargetException; it stays reachable as the cause.
			CreationException err = new CreationException("Default provider " + m.getName() + " in " + c + " failed");
			err.initCause(e);
			throw err;
		}
	}
	
	/**
	 * @return the constant of that exact name
	 * @throws CreationException if the class is not an enum or has no such constant
	 */
	public static <T> T resolveEnumByName(String name, Class<T> c) throws CreationException {
		if (!c.isEnum()) {
			throw notAnEnumClassError(c);
		}
		// Linear, exact and case-sensitive match on name(); the cast below holds because c is an
		// enum.
		for (T constant : c.getEnumConstants()) {
			if (((Enum<?>) constant).name().equals(name)) {
				return constant;
			}
		}
		throw new CreationException("No constant " + name + " in " + c);
	}
	
	public static CreationException notAnEnumClassError(Class<?> c) {
		return new CreationException(c + " is not an enum class");
	}
	
	/**
	 * Searches the class's declared methods, private ones included, then, with superClasses, those
	 * of its superclasses.
	 * 
	 * @return the first matching method, or <code>null</code> if none
	 */
	public static Method resolveFirstMethod(Class<?> c, Predicate<Method> predicate, boolean superClasses) {
		// Without superClasses the step sets k to null, so only c itself is searched.
		for (Class<?> k = c; k != null; k = superClasses ? k.getSuperclass() : null) {
			for (Method m : k.getDeclaredMethods()) {
				if (predicate.test(m)) {
					return m;
				}
			}
		}
		return null;
	}
}
