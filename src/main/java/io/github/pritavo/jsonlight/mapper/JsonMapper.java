package io.github.pritavo.jsonlight.mapper;

import io.github.pritavo.jsonlight.elements.JsonArray;
import io.github.pritavo.jsonlight.elements.JsonElement;
import io.github.pritavo.jsonlight.elements.JsonObject;
import io.github.pritavo.jsonlight.error.JsonElementTypeException;
import io.github.pritavo.jsonlight.mapper.errors.CreationException;
import io.github.pritavo.jsonlight.mapper.errors.JsonCastingError;
import io.github.pritavo.jsonlight.mapper.errors.JsonMapperAccessError;
import io.github.pritavo.jsonlight.mapper.processor.BuilderEntry;
import io.github.pritavo.jsonlight.mapper.processor.BuilderResult;
import io.github.pritavo.jsonlight.mapper.processor.ClassBuilderProvider;
import io.github.pritavo.jsonlight.mapper.processor.ClassFieldOrderPriorityProvider;
import io.github.pritavo.jsonlight.mapper.processor.ClassInstantiationProcessor;
import io.github.pritavo.jsonlight.mapper.processor.ClassPostProcessor;
import io.github.pritavo.jsonlight.mapper.processor.ClassPostProcessorEntry;
import io.github.pritavo.jsonlight.mapper.processor.ErrorHandlerProcessor;
import io.github.pritavo.jsonlight.mapper.processor.MapperProcessor;
import io.github.pritavo.jsonlight.mapper.processor.PostProcessor;
import io.github.pritavo.jsonlight.mapper.processor.PreProcessor;
import io.github.pritavo.jsonlight.mapper.processor.PreProcessorResult;
import io.github.pritavo.jsonlight.mapper.processor.Processor;
import io.github.pritavo.jsonlight.mapper.processor.ProcessorEntry;
import io.github.pritavo.jsonlight.mapper.processor.ProcessorMappingBehaviour;
import io.github.pritavo.jsonlight.mapper.processor.ProcessorMappingBehaviour.BASE_BEHAVIOURS;
import io.github.pritavo.jsonlight.mapper.processor.ProcessorResult;
import io.github.pritavo.jsonlight.util.ErroredFunction;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.ToIntBiFunction;

/**
 * Maps a JsonElement onto a type by running the hooks of a {@link MapperProcessor}. Hooks of one
 * kind run in priority order, highest first. An error that no error handler ignores reaches the
 * caller as it is.
 */
@SuppressWarnings("unchecked")
public final class JsonMapper {
	
	/**
	 * Narrowing follows Number's xxxValue rules with no range check: 300 mapped to byte gives 44,
	 * 3.9 mapped to int gives 3.
	 */
	private static final Map<Class<?>, Function<Number, Object>> NUMBERS = Map.ofEntries(
			Map.entry(byte.class, Number::byteValue), Map.entry(Byte.class, Number::byteValue),
			Map.entry(short.class, Number::shortValue), Map.entry(Short.class, Number::shortValue),
			Map.entry(int.class, Number::intValue), Map.entry(Integer.class, Number::intValue),
			Map.entry(long.class, Number::longValue), Map.entry(Long.class, Number::longValue),
			Map.entry(float.class, Number::floatValue), Map.entry(Float.class, Number::floatValue),
			Map.entry(double.class, Number::doubleValue), Map.entry(Double.class, Number::doubleValue));
	
	// What the field processors end with when one of them ignores the field.
	private static final Object IGNORED = new Object();
	
	private final MapperProcessor processor;
	
	private JsonMapper(MapperProcessor processor) {
		this.processor = processor;
	}
	
	public static <T> T map(JsonElement element, Class<T> type) throws Exception {
		return map(element, type, MapperProcessor.DEFAULT);
	}
	
	public static <T> T map(JsonElement element, Class<T> type, MapperProcessor processor) throws Exception {
		// The root has no field and no parent, so only hooks from annotations on the type itself
		// apply.
		return (T) new JsonMapper(processor).mapElement(element, type, null, null);
	}
	
	/**
	 * @param field - the field the element is mapped for, <code>null</code> for the root or an array item
	 * @param parent - the object holding the element, <code>null</code> for the root or an array item
	 */
	private Object mapElement(JsonElement element, Class<?> type, Field field, JsonObject parent) throws Exception {
		// Null comes back for a missing element and for JSON null alike; set keeps a primitive
		// field's value in both cases.
		if (element == null || element.isNull()) {
			return null;
		}
		try {
			// Builders come from annotations on the field and on the type. The first valid result
			// wins; a result neither valid nor errored lets the next builder try.
			for (Hook<ClassBuilderProvider<Annotation, Object>> h : hooks(processor.getClassBuilderProviderMap(),
					(ClassBuilderProvider<Annotation, Object> p, Annotation a) -> p.priority(a), field, type)) {
				BuilderResult<Object> result = h.hook().apply(new BuilderEntry<>((Class<Object>) type, element, parent), h.annot());
				if (result.isErrored()) {
					throw result.getError();
				}
				if (result.isValid()) {
					return build(result, h.hook().additionalNullArgs(h.annot()), element, type);
				}
			}
			
			// Copied so that sorting leaves the processor's set untouched; highest priority runs
			// first.
			List<ClassInstantiationProcessor> instantiators = new ArrayList<>(processor.getClassInstantiationProcessorSet());
			instantiators.sort(Comparator.comparingInt(p -> -p.priority()));
			for (ClassInstantiationProcessor instantiator : instantiators) {
				// Any result kind other than ERROR or REPLACE passes to the next instantiator,
				// then to the built-in mapping.
				if (instantiator.apply(type)) {
					ProcessorResult<?> result = instantiator.instantiate(type, element);
					if (result.getKind() == ProcessorResult.Kind.ERROR) {
						throw result.getError();
					}
					if (result.getKind() == ProcessorResult.Kind.REPLACE) {
						return result.getValue();
					}
				}
			}
			
			return mapBuiltIn(element, type);
		} catch (Exception e) {
			// Also wraps failures of nested elements; an error already translated passes through
			// unchanged.
			throw translate(e, element, type);
		}
	}
	
	/**
	 * Argument array: for example getArgNum 2, element position 1 and one additional null argument
	 * give four slots, with the element in slot 1 and null in the others. A negative position
	 * leaves the element out.
	 */
	private Object build(BuilderResult<Object> result, int additionalNullArgs, JsonElement element, Class<?> type) throws Exception {
		int pos = result.getElementPos();
		Object[] args = new Object[result.getArgNum() + (pos < 0 ? 0 : 1) + additionalNullArgs];
		if (pos >= 0) {
			args[pos] = element;
		}
		// The whole array goes to the builder as its varargs.
		Object instance = ((ErroredFunction<Object, Object>) result.getBuilder()).apply(args);
		if (!result.skipFieldMapping()) {
			// A non-object element fails here with JsonElementTypeException, which becomes a
			// JsonCastingError above.
			mapFields(instance, element.getAsObject(), result.skippedFields(), result.mappingBehaviour());
		}
		return postProcess(instance, type, element);
	}
	
	/**
	 * Checks run in order: String, numbers, boolean, arrays, enums, then any other class as a JSON
	 * object.
	 */
	private Object mapBuiltIn(JsonElement element, Class<?> type) throws Exception {
		if (type == String.class) {
			return element.getAsString();
		}
		if (NUMBERS.containsKey(type)) {
			// A non-number element throws here, so a numeric string is not converted.
			return NUMBERS.get(type).apply(element.getAsNumber());
		}
		if (type == boolean.class || type == Boolean.class) {
			return element.getAsBoolean();
		}
		if (type.isArray()) {
			JsonArray items = element.getAsArray();
			Object array = Array.newInstance(type.getComponentType(), items.size());
			for (int i = 0; i < items.size(); i++) {
				// Items are mapped with no field, so field hooks do not apply to them, only hooks
				// on the component type.
				Object item = mapElement(items.get(i), type.getComponentType(), null, null);
				// A null item leaves a primitive slot at its default.
				if (item != null || !type.getComponentType().isPrimitive()) {
					Array.set(array, i, item);
				}
			}
			return array;
		}
		if (type.isEnum()) {
			// No constant of that index or name gives null, so that an enum default can act.
			if (element.isNumber()) {
				// intValue truncates: 1.7 selects the constant at index 1.
				int i = element.getAsNumber().intValue();
				return i >= 0 && i < type.getEnumConstants().length ? type.getEnumConstants()[i] : null;
			}
			// Only a missing constant is caught; an element that is neither number nor string
			// still fails as a casting error.
			try {
				return CreationAccessor.resolveEnumByName(element.getAsString(), type);
			} catch (CreationException e) {
				return null;
			}
		}
		
		// Checked before the constructor, so a wrong kind fails before any instance is created.
		JsonObject object = element.getAsObject();
		Constructor<?> constructor;
		try {
			constructor = type.getDeclaredConstructor();
		} catch (NoSuchMethodException e) {
			throw new CreationException("No constructor without arguments in " + type);
		}
		// Allows private constructors; a refusal becomes a JsonMapperAccessError through
		// translate.
		constructor.setAccessible(true);
		Object instance = constructor.newInstance();
		mapFields(instance, object, List.of(), BASE_BEHAVIOURS.NONE);
		return postProcess(instance, type, element);
	}
	
	private Object postProcess(Object instance, Class<?> type, JsonElement element) throws Exception {
		// Only the type's annotations are looked at. A REPLACE feeds the next post processor
		// rather than stopping; kinds other than ERROR and REPLACE change nothing.
		for (Hook<ClassPostProcessor<Object, Annotation>> h : hooks(processor.getClassPostProcessorMap(),
				(ClassPostProcessor<Object, Annotation> p, Annotation a) -> p.priority(a), type)) {
			ProcessorResult<Object> result = h.hook().apply(new ClassPostProcessorEntry<>((Class<Object>) type, instance, element), h.annot());
			if (result.getKind() == ProcessorResult.Kind.ERROR) {
				throw result.getError();
			}
			if (result.getKind() == ProcessorResult.Kind.REPLACE) {
				instance = result.getValue();
			}
		}
		return instance;
	}
	
	/**
	 * Maps the fields of the instance's class and of its superclasses, up to and including the
	 * first class carrying a superclass skip annotation; then runs the post processors of each
	 * field not ignored.
	 */
	private void mapFields(Object instance, JsonObject object, Collection<String> skippedFields, ProcessorMappingBehaviour behaviour) throws Exception {
		List<Field> fields = new ArrayList<>();
		for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Synthetic fields such as an inner class's outer reference are left out. A
				// skipped name is skipped at every level of the hierarchy.
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !skippedFields.contains(field.getName())) {
					fields.add(field);
				}
			}
			// The break comes after the annotated class's own fields are added, so that class is
			// included.
			if (processor.getSkipSuperFieldSet().stream().anyMatch(c::isAnnotationPresent)) {
				break;
			}
		}
		// List.sort is stable: fields of the same order keep their declaration order.
		fields.sort(Comparator.comparingInt(field -> -order(field)));
		
		// Two passes: every field is set before any field post processor runs, so post processors
		// see the whole instance.
		List<Mapped> mapped = new ArrayList<>();
		for (Field field : fields) {
			Mapped m = mapField(field, instance, object, behaviour);
			if (m != null) {
				mapped.add(m);
			}
		}
		
		for (Mapped m : mapped) {
			try {
				Object value = process(hooks(processor.getFieldPostProcessorMap(), (PostProcessor<Object, Object, Annotation> p, Annotation a) -> p.priority(a), m.field()),
						m.field(), m.value(), m.element(), object, instance);
				// Compared by identity: an equal but different object is set again; a null from a
				// post processor clears an object field.
				if (value != IGNORED && value != m.value()) {
					set(m.field(), instance, value, true);
				}
			} catch (Exception e) {
				// The field's error goes to its handlers; if one ignores it, the remaining fields
				// still run.
				handle(translate(e, m.element(), m.field().getType()), m.field(), m.element());
			}
		}
	}
	
	/**
	 * @return the field, its element and its value for the post processors, or <code>null</code>
	 *         when the field is left untouched
	 */
	private Mapped mapField(Field field, Object instance, JsonObject object, ProcessorMappingBehaviour behaviour) throws Exception {
		// Looked up by the field's Java name; any other key must come from a pre-processor.
		JsonElement element = object.contains(field.getName()) ? object.get(field.getName()) : null;
		try {
			// Needed to write private fields; a refusal becomes a JsonMapperAccessError through
			// translate.
			field.setAccessible(true);
			if (behaviour.skipField(field, instance)) {
				return null;
			}
			
			for (Hook<PreProcessor<Annotation>> h : hooks(processor.getFieldsPreProcessorMap(),
					(PreProcessor<Annotation> p, Annotation a) -> p.priority(a), field)) {
				// A pre-processor may replace the element, supply one for a missing key, or set it
				// to null.
				PreProcessorResult<?> result = h.hook().apply(element, object, h.annot());
				if (result.getError() != null) {
					throw result.getError();
				}
				element = result.getValue();
			}
			
			// A parsing failure is held: a processor may still ignore the field or give it a value.
			Object parsed = null;
			Exception held = null;
			try {
				// The field is passed so that builders also see the field's annotations.
				parsed = mapElement(element, field.getType(), field, object);
			} catch (Exception e) {
				held = e;
			}
			
			Object value = process(hooks(processor.getFieldProcessorMap(), (Processor<Object, Object, Annotation> p, Annotation a) -> p.priority(a), field),
					field, parsed, element, object, instance);
			if (value == IGNORED) {
				return null;
			}
			// A failed parse is thrown only when the processors end with null; a value from them
			// hides the failure.
			if (held != null && value == null) {
				throw held;
			}
			// A missing key that nothing supplied a value for leaves the instance's own value.
			set(field, instance, value, element != null);
			return new Mapped(field, element, value);
			
		} catch (Exception e) {
			// When a handler ignores the error, the field is left as it was and its post
			// processors do not run.
			handle(translate(e, element, field.getType()), field, element);
			return null;
		}
	}
	
	/**
	 * Runs field processors or post processors.
	 * 
	 * @return the value they end with, or IGNORED
	 */
	private static Object process(List<? extends Hook<? extends BiFunction<ProcessorEntry<Object, Object>, Annotation, ProcessorResult<Object>>>> hooks,
			Field field, Object parsed, JsonElement element, JsonObject object, Object instance) throws Exception {
		Object value = parsed;
		for (Hook<? extends BiFunction<ProcessorEntry<Object, Object>, Annotation, ProcessorResult<Object>>> h : hooks) {
			ProcessorResult<Object> result = h.hook().apply(
					new ProcessorEntry<>(field.getName(), (Class<Object>) field.getType(), value, element, object, instance), h.annot());
			switch (result.getKind()) {
				case UPDATE -> value = result.getValue();
				case REPLACE -> {
					return result.getValue();
				}
				case INVALIDATE -> value = null;
				// Back to the parse result, which is null after a failed parse.
				case RESET -> value = parsed;
				case IGNORE -> {
					return IGNORED;
				}
				case ERROR -> throw result.getError();
				// KEEP leaves the value as it is.
				default -> {
				}
			}
		}
		return value;
	}
	
	// A primitive field keeps its value when given null.
	private static void set(Field field, Object instance, Object value, boolean present) throws IllegalAccessException {
		// A non-null value is always set; null is set only on a non-primitive field whose key was
		// present.
		if (value != null || present && !field.getType().isPrimitive()) {
			field.set(instance, value);
		}
	}
	
	/**
	 * Lets the first error handler of the field's annotations, then of its declaring class's,
	 * that matches the error and accepts it ignore the error; otherwise throws it.
	 */
	private void handle(Exception error, Field field, JsonElement element) throws Exception {
		// Sources are searched field first, then the declaring class, not the instance's class.
		// Handler priority ignores the annotation; equal priorities keep that order.
		for (Hook<ErrorHandlerProcessor<Exception, Annotation>> h : hooks(processor.getErrorHandlerMap(),
				(ErrorHandlerProcessor<Exception, Annotation> p, Annotation a) -> p.priority(), field, field.getDeclaringClass())) {
			// The type is checked first, so test only ever gets an error of its own type.
			if (h.hook().type().isInstance(error) && h.hook().test(error, h.annot(), element)) {
				return;
			}
		}
		throw error;
	}
	
	/**
	 * The order of a field, given by the provider of highest priority among its annotations', or
	 * 1 when it has none.
	 */
	private int order(Field field) {
		List<Hook<ClassFieldOrderPriorityProvider<Annotation>>> providers = hooks(processor.getFieldOrderProviderMap(),
				(ClassFieldOrderPriorityProvider<Annotation> p, Annotation a) -> p.providerPriority(), field);
		// The highest-ranked provider alone decides; fields without one get 1 and keep declaration
		// order among themselves.
		return providers.isEmpty() ? 1
				: providers.get(0).hook().apply(field.getDeclaringClass(), field.getName(), providers.get(0).annot());
	}
	
	/**
	 * An element of the wrong kind becomes a JsonCastingError, and a reflection access failure a
	 * JsonMapperAccessError, so that error handlers can tell them apart.
	 */
	private static Exception translate(Exception e, JsonElement element, Class<?> type) {
		if (e instanceof JsonElementTypeException) {
			return new JsonCastingError(element, type);
		}
		// InaccessibleObjectException comes from setAccessible, IllegalAccessException from
		// Field.set and the like.
		if (e instanceof IllegalAccessException || e instanceof InaccessibleObjectException) {
			return new JsonMapperAccessError(e, element);
		}
		return e;
	}
	
	/**
	 * The hooks of the map keyed by the annotations of the sources, highest priority first; equal
	 * priorities keep the order found.
	 */
	private static <H> List<Hook<H>> hooks(Map<Class<? extends Annotation>, ?> map, ToIntBiFunction<H, Annotation> priority, AnnotatedElement... sources) {
		List<Hook<H>> hooks = new ArrayList<>();
		for (AnnotatedElement source : sources) {
			if (source != null) {
				// Annotations without an entry in the map are passed over; null sources such as
				// the root's field are skipped.
				for (Annotation annot : source.getAnnotations()) {
					if (map.containsKey(annot.annotationType())) {
						hooks.add(new Hook<>((H) map.get(annot.annotationType()), annot));
					}
				}
			}
		}
		// Sort by negated priority: 5, 1, 3 run as 5, 3, 1. Integer.MIN_VALUE stays negative when
		// negated, so it sorts first.
		hooks.sort(Comparator.comparingInt(h -> -priority.applyAsInt(h.hook(), h.annot())));
		return hooks;
	}
	
	private record Hook<H>(H hook, Annotation annot) {
	}
	
	private record Mapped(Field field, JsonElement element, Object value) {
	}
}
