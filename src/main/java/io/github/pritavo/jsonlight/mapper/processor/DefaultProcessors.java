/*
 * Static handlers that the mapper can plug in for its annotations. Priority providers read an
 * order number off an annotation. Field processors inspect a ProcessorEntry and answer keep,
 * replace, ignore or error. Exception handlers give a yes/no for an error. jsonNodePreProcessor
 * picks the child element a field reads from. Two instantiators find an enum factory, or a
 * constructor or builder method, by reflection. The class keeps no state; its methods work only
 * from their arguments and mostly report failures as error results instead of throwing them.
 */
package io.github.pritavo.jsonlight.mapper.processor;

import io.github.pritavo.jsonlight.elements.JsonElement;
import io.github.pritavo.jsonlight.elements.JsonObject;
import io.github.pritavo.jsonlight.error.ChildNotFoundException;
import io.github.pritavo.jsonlight.mapper.CreationAccessor;
import io.github.pritavo.jsonlight.mapper.DefaultProvider;
import io.github.pritavo.jsonlight.mapper.annotations.JsonDefaultProvider;
import io.github.pritavo.jsonlight.mapper.annotations.JsonEnumDefault;
import io.github.pritavo.jsonlight.mapper.annotations.JsonEnumProvider;
import io.github.pritavo.jsonlight.mapper.annotations.JsonFieldOrderPriority;
import io.github.pritavo.jsonlight.mapper.annotations.JsonIgnore;
import io.github.pritavo.jsonlight.mapper.annotations.JsonIgnoreExceptions;
import io.github.pritavo.jsonlight.mapper.annotations.JsonInstanceProvider;
import io.github.pritavo.jsonlight.mapper.annotations.JsonNode;
import io.github.pritavo.jsonlight.mapper.annotations.JsonRequired;
import io.github.pritavo.jsonlight.mapper.errors.CreationException;
import io.github.pritavo.jsonlight.mapper.errors.JsonCastingError;
import io.github.pritavo.jsonlight.mapper.errors.JsonMapEnumError;
import io.github.pritavo.jsonlight.mapper.errors.JsonMapperAccessError;
import io.github.pritavo.jsonlight.mapper.errors.JsonMapperFieldRequiredError;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Objects;

public final class DefaultProcessors {
	
	public static int jsonDefaultProviderPriorityOrderProvider(Class<?> c, String fieldName, JsonDefaultProvider annotation) {
		return annotation.priority();
	}
	
	/**
	 * Acts only when the JSON element is absent and postInit is off, resolving the default without
	 * an element. With postInit on it keeps the value, so that jsonDefaultProviderPostProcessor
	 * can act instead.
	 */
	public static <T, U> ProcessorResult<T> jsonDefaultProviderProcessor(ProcessorEntry<T, U> entry, JsonDefaultProvider annotation) {
		if (entry.getElement() == null && !annotation.postInit()) {
			try {
				return entry.replace(CreationAccessor.resolveDefaultProvider(
						DefaultProvider.ofAnnotation(annotation), entry.getInstance(), null));
			} catch (CreationException e) {
				return entry.error(e);
			}
		}
		return entry.keep();
	}
	
	/**
	 * The postInit counterpart tests the parsed value rather than the element. An element that is
	 * present but parsed to null still gets a default, and that element is handed to the provider.
	 */
	public static <T, U> ProcessorResult<T> jsonDefaultProviderPostProcessor(ProcessorEntry<T, U> entry, JsonDefaultProvider annotation) {
		if (entry.getParseValue() == null && annotation.postInit()) {
			try {
				return entry.replace(CreationAccessor.resolveDefaultProvider(
						DefaultProvider.ofAnnotation(annotation), entry.getInstance(), entry.getElement()));
			} catch (CreationException e) {
				return entry.error(e);
			}
		}
		return entry.keep();
	}
	
	public static <T, U> ProcessorResult<T> jsonEnumDefaultProcessor(ProcessorEntry<T, U> entry, JsonEnumDefault annotation) {
		
		// A name default applies only when parsing gave null for a string or number element; other
		// element kinds, and a missing element, keep the null.
		if (entry.getParseValue() == null && entry.getElement() != null
				&& (entry.getElement().isString() || entry.getElement().isNumber())) {
			try {
				// The annotation's value is resolved as a constant name of the field's declared
				// type, so a CreationException here becomes an error result instead of
				// propagating.
				return entry.replace(
						CreationAccessor.resolveEnumByName(annotation.value(), entry.getFieldType())
				);
			} catch (CreationException e) {
				return entry.error(e);
			}
			
		} else {
			return entry.keep();
		}
	}
	
	/**
	 * Looks on the enum class itself for a static factory that takes one JSON element. Finding
	 * none returns keep rather than an error; a non-enum class is an error.
	 */
	public static <T> ProcessorResult<T> jsonEnumProviderInstantiator(Class<T> c, JsonElement e) {
		if (!c.isEnum()) {
			return ProcessorResult.error(c, CreationAccessor.notAnEnumClassError(c));
		}
		
		// The parameter check accepts any type that JsonElement can be assigned to, such as
		// JsonElement itself or Object. The return type must accept c.
		Method method = CreationAccessor.resolveFirstMethod(c,
				m -> m.isAnnotationPresent(JsonEnumProvider.class)
				&& m.getReturnType().isAssignableFrom(c)
				&& m.getParameters().length == 1
				&& m.getParameters()[0].getType().isAssignableFrom(JsonElement.class)
				&& Modifier.isStatic(m.getModifiers())
				, true);
		
		if (method == null) {
			return ProcessorResult.keep(c);
		}
		
		// Private factories are reported as an access error instead of being made accessible.
		if (Modifier.isPrivate(method.getModifiers())) {
			return ProcessorResult.error(c, new JsonMapperAccessError(
					"Cannot access private method " + method.getName() + " for class " + c,
					e
					));
		}
		
		try {
			// The element is passed as the single argument. An exception thrown inside the factory
			// arrives as InvocationTargetException and is wrapped in a JsonMapEnumError result.
			return ProcessorResult.replace(c, method.invoke(null, e));
		} catch (IllegalAccessException | InvocationTargetException err) {
			return ProcessorResult.error(c, new JsonMapEnumError(err, e, c));
		}
	}
	
	public static int jsonFieldOrderPriorityProvider(Class<?> c, String fieldName, JsonFieldOrderPriority annotation) {
		return annotation.value();
	}
	
	public static <T, U> ProcessorResult<T> jsonIgnoreProcessor(ProcessorEntry<T, U> entry, JsonIgnore annotation) {
		return annotation.fromJson() ? entry.ignore() : entry.keep();
	}
	
	/**
	 * Answers true for every exception and element, the same answer jsonNodeExceptionHandler gives
	 * when ignoreExceptions is set. The three handlers below do likewise for their narrower error
	 * types.
	 */
	public static boolean jsonIgnoreExceptionsHandler(Exception err, JsonIgnoreExceptions annotation, JsonElement element) {
		return true;
	}
	
	public static boolean jsonIgnoreCastingExceptionHandler(JsonCastingError err, JsonIgnoreExceptions.IgnoreCastingError annotation, JsonElement element) {
		return true;
	}
	
	public static boolean jsonIgnoreNoChildExceptionHandler(ChildNotFoundException err, JsonIgnoreExceptions.IgnoreNoChildException annotation, JsonElement element) {
		return true;
	}
	
	public static boolean jsonIgnoreNoAccessExceptionHandler(JsonMapperAccessError err, JsonIgnoreExceptions.IgnoreNoAccess annotation, JsonElement element) {
		return true;
	}
	
	public static int jsonNodePriorityOrderProvider(Class<?> c, String fieldName, JsonNode annotation) {
		return annotation.priority();
	}
	
	/**
	 * Selects the child of parent named by the annotation; the element argument is not read. A
	 * null parent throws NullPointerException at once. A missing key gives a JSON null element
	 * when ignoreExceptions is set, and a required-field error otherwise. Lookup failures on a
	 * present key become error results.
	 */
	public static PreProcessorResult<?> jsonNodePreProcessor(JsonElement element, JsonObject parent, JsonNode annotation) {
		Objects.requireNonNull(parent);
		
		String v = annotation.value();
		if (!parent.contains(v)) {
			return annotation.ignoreExceptions() ?
					PreProcessorResult.of(JsonElement.nullInstance())
					: PreProcessorResult.error(new JsonMapperFieldRequiredError(v, parent));
			
		} else {
			try {
				return PreProcessorResult.of(parent.get(v));
			} catch (ChildNotFoundException | ClassCastException e) {
				return PreProcessorResult.error(e);
			}
		}
	}
	
	/**
	 * Errors only when the field is required and both the element and the parsed value are null. A
	 * present element that parsed to null passes.
	 */
	public static <T, U> ProcessorResult<T> jsonNodeProcessor(ProcessorEntry<T, U> entry, JsonNode annotation) {
		return entry.getElement() == null && entry.getParseValue() == null && annotation.required()
				? entry.error(new JsonMapperFieldRequiredError(entry.getFieldName(), entry.getParent()))
				: entry.keep();
	}
	
	public static boolean jsonNodeExceptionHandler(Exception err, JsonNode annotation, JsonElement element) {
		return annotation.ignoreExceptions();
	}
	
	/**
	 * Uses the same test as jsonNodeProcessor without the required flag, so a JsonRequired field
	 * needs either an element or a parsed value.
	 */
	public static <T, U> ProcessorResult<T> jsonRequiredProcessor(ProcessorEntry<T, U> entry, JsonRequired annotation) {
		return entry.getElement() == null && entry.getParseValue() == null
				? entry.error(new JsonMapperFieldRequiredError(entry.getFieldName(), entry.getParent()))
				: entry.keep();
	}
	
	/**
	 * Resolves how to build the target: a public constructor when builder is blank, otherwise a
	 * static method named by builder. The lookup runs on clazz, which falls back to the target
	 * type when left at the JsonInstanceProvider sentinel. The BuilderResult wraps a call taking l
	 * arguments, plus the element in the non-auto branch.
	 */
	public static <T> BuilderResult<T> jsonBuilderProvider(BuilderEntry<?> entry, JsonInstanceProvider annotation) {
		
		Class<?> clazz = annotation.clazz();
		if (clazz == JsonInstanceProvider.class) {
			clazz = entry.getTargetType();
		}
		
		String name = annotation.builder().trim();
		int l = annotation.nullableArgs().length;
		
		// with auto mapping, the constructor or builder method only takes the nullable arguments
		if (annotation.autoMapping()) {
			try {
				// A blank name means a constructor whose parameter types equal nullableArgs
				// exactly. clazz must be the target type or a subtype so that the created instance
				// fits.
				if (name.isEmpty()) {
					if (!entry.getTargetType().isAssignableFrom(clazz)) {
						return BuilderResult.errored(new CreationException(
								"Cannot instantiate " + entry.getTargetType() + " from a " + clazz + " constructor"
								));
					}
					
					Constructor<T> constructor = (Constructor<T>) clazz.getConstructor(annotation.nullableArgs());
					Objects.requireNonNull(constructor);
					// l is passed as the argument count, matching the nullableArgs constructor
					// found above.
					return BuilderResult.withNullArgs(args -> constructor.newInstance(args), l);
					
				} else {
					// getDeclaredMethod also finds non-public methods of clazz but no inherited
					// ones. The method must be static, and its return type must accept the target
					// type.
					Method m = clazz.getDeclaredMethod(name, annotation.nullableArgs());
					if (!m.getReturnType().isAssignableFrom(entry.getTargetType()) || !Modifier.isStatic(m.getModifiers())) {
						return BuilderResult.errored(
								new CreationException("Couldn't find a matching builder method " + name
										+ " for " + entry.getTargetType() + " in " + clazz)
								);
					}
					
					return BuilderResult.withNullArgs(initArgs -> (T) m.invoke(null, initArgs), l);
				}
				
			} catch (NoSuchMethodException e) {
				return BuilderResult.errored(e);
			}
			
		} else {
			// Here the element is one extra argument, tried first at index 0 and then after the
			// nullable arguments. entry.getElement() must be non-null here because its class is
			// read.
			if (name.isEmpty()) {
				if (!entry.getTargetType().isAssignableFrom(clazz)) {
					return BuilderResult.errored(new CreationException(
							"Cannot instantiate " + entry.getTargetType() + " from a " + clazz + " constructor"
							));
				}
				
				Constructor<T> constructor = null;
				int i = 0;
				
				try {
					// Example: nullableArgs {String, int} gives l = 2. copyOf pads the array to
					// three slots, and arraycopy fills slots 1 and 2, giving cArgs [element class,
					// String, int].
					Class<?>[] cArgs = Arrays.copyOf(new Class[] { entry.getElement().getClass() }, l + 1);
					System.arraycopy(annotation.nullableArgs(), 0, cArgs, 1, l);
					constructor = (Constructor<T>) lookup(clazz, name, cArgs, 0, entry.getElement());
					
				} catch (NoSuchMethodException ignored) {
				}
				
				// A miss at the first position is swallowed above. i = l then records that the
				// element goes last, e.g. cArgs [String, int, element class] with i = 2.
				if (constructor == null) {
					i = l;
					try {
						Class<?>[] cArgs = Arrays.copyOf(annotation.nullableArgs(), l + 1);
						// getConstructor/getMethod need exact parameter types, so lookup tries the
						// element's runtime class and then its superclasses: a JsonObject element
						// matches a parameter declared as JsonObject or as JsonElement.
						cArgs[l] = entry.getElement().getClass();
						constructor = (Constructor<T>) lookup(clazz, name, cArgs, l, entry.getElement());
						
					} catch (NoSuchMethodException e) {
						return BuilderResult.errored(e);
					}
				}
				
				Constructor<T> finalConstructor = constructor;
				Objects.requireNonNull(finalConstructor);
				// i is passed along as the element's position (0 or l) among the l + 1 arguments.
				return BuilderResult.withNullArgsAndElementArg(args -> finalConstructor.newInstance(args),
						l, i, true);
				
			} else {
				// Runs the same two-position search for a named method. It goes through getMethod
				// in lookup, so only public methods, inherited ones included, are found.
				int i = 0;
				Method m;
				
				try {
					Class<?>[] cArgs = Arrays.copyOf(new Class[] { entry.getElement().getClass() }, l + 1);
					System.arraycopy(annotation.nullableArgs(), 0, cArgs, 1, l);
					m = (Method) lookup(clazz, name, cArgs, 0, entry.getElement());
					
				} catch (NoSuchMethodException e) {
					i = l;
					
					try {
						Class<?>[] cArgs = Arrays.copyOf(annotation.nullableArgs(), l + 1);
						cArgs[l] = entry.getElement().getClass();
						m = (Method) lookup(clazz, name, cArgs, l, entry.getElement());
						
					} catch (NoSuchMethodException ex) {
						return BuilderResult.errored(ex);
					}
				}
				
				// The static check comes after the lookup because getMethod can return an instance
				// method, which cannot be invoked with a null target.
				if (!Modifier.isStatic(m.getModifiers())) {
					return BuilderResult.errored(new CreationException("Cannot reach non-static builder method " + name +
							" in " + clazz + " for " + entry.getTargetType()));
				}
				
				Method finalMethod = m;
				return BuilderResult.withNullArgsAndElementArg(initArgs -> (T) finalMethod.invoke(null, initArgs), l, i, true);
			}
		}
	}
	
	/**
	 * Finds the public constructor (empty name) or method of clazz whose parameter at index i
	 * takes the element's class, or else one of its superclasses up to JsonElement.
	 */
	private static Executable lookup(Class<?> clazz, String name, Class<?>[] cArgs, int i, JsonElement element) throws NoSuchMethodException {
		// Each pass overwrites slot i of cArgs in place, replacing the caller's value with the
		// same class on the first pass. Once JsonElement itself fails, that NoSuchMethodException
		// propagates.
		for (Class<?> c = element.getClass(); ; c = c.getSuperclass()) {
			cArgs[i] = c;
			try {
				return name.isEmpty() ? clazz.getConstructor(cArgs) : clazz.getMethod(name, cArgs);
			} catch (NoSuchMethodException e) {
				if (c == JsonElement.class) {
					throw e;
				}
			}
		}
	}
}
