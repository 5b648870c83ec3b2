/*
 * Holds the annotation-keyed handlers a mapper looks up while reading JSON into objects. These are
 * field pre-processors, processors and post-processors, field order providers, error handlers,
 * class instantiation processors, superclass-skip annotations, class post-processors and class
 * builder providers. ProcessorBuilder gathers them in insertion-ordered maps and sets, and build()
 * passes those collections to the private constructor, which exposes them only through
 * unmodifiable views. The views are backed by the builder's own collections rather than copies, so
 * anything registered on a builder after build() also shows in the instance it already returned.
 * DEFAULT is built once, when the class loads, from withDefaults().
 */
package io.github.pritavo.jsonlight.mapper.processor;

import io.github.pritavo.jsonlight.error.ChildNotFoundException;
import io.github.pritavo.jsonlight.mapper.annotations.JsonDefaultProvider;
import io.github.pritavo.jsonlight.mapper.annotations.JsonEnumDefault;
import io.github.pritavo.jsonlight.mapper.annotations.JsonFieldOrderPriority;
import io.github.pritavo.jsonlight.mapper.annotations.JsonIgnore;
import io.github.pritavo.jsonlight.mapper.annotations.JsonIgnoreExceptions;
import io.github.pritavo.jsonlight.mapper.annotations.JsonInstanceProvider;
import io.github.pritavo.jsonlight.mapper.annotations.JsonNode;
import io.github.pritavo.jsonlight.mapper.annotations.JsonRequired;
import io.github.pritavo.jsonlight.mapper.annotations.JsonSkipSuperclass;
import io.github.pritavo.jsonlight.mapper.errors.JsonCastingError;
import io.github.pritavo.jsonlight.mapper.errors.JsonMapperAccessError;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MapperProcessor {
    /**
     * Shared instance with every default handler registered; its builder is a temporary inside the
     * static block, so nothing can add to its collections afterwards.
     */
    public static final MapperProcessor DEFAULT;
    static {
        DEFAULT = ProcessorBuilder.withDefaults().build();
    }

    /**
     * Each map is keyed by annotation class, so an annotation has at most one handler of each
     * kind; the two sets hold plain entries instead.
     */
    private final Map<Class<? extends Annotation>, PreProcessor<?>> fieldsPreProcessorMap;
    private final Map<Class<? extends Annotation>, Processor<?, ?, ?>> fieldProcessorMap;
    private final Map<Class<? extends Annotation>, PostProcessor<?, ?, ?>> fieldPostProcessorMap;
    private final Set<ClassInstantiationProcessor> classInstantiationProcessorSet;
    private final Map<Class<? extends Annotation>, ClassFieldOrderPriorityProvider<?>> fieldOrderProviderMap;
    private final Map<Class<? extends Annotation>, ErrorHandlerProcessor<?, ?>> errorHandlerMap;
    private final Set<Class<? extends Annotation>> skipSuperFieldSet;
    private final Map<Class<? extends Annotation>, ClassPostProcessor<?, ?>> classPostProcessorMap;
    private final Map<Class<? extends Annotation>, ClassBuilderProvider<?, ?>> classBuilderProviderMap;

    /**
     * Each collection is wrapped, not copied, and any attempt to modify it through the getters
     * throws UnsupportedOperationException.
     */
    private MapperProcessor(
        Map<Class<? extends Annotation>, PreProcessor<?>> fieldPreProcessorMap,
        Map<Class<? extends Annotation>, Processor<?, ?, ?>> fieldProcessorMap,
        Map<Class<? extends Annotation>, PostProcessor<?, ?, ?>> fieldPostProcessorMap,
        Set<ClassInstantiationProcessor> classInstantiationProcessorSet,
        Map<Class<? extends Annotation>, ClassFieldOrderPriorityProvider<?>> fieldOrderProviderMap,
        Map<Class<? extends Annotation>, ErrorHandlerProcessor<?, ?>> errorHandlerMap,
        Set<Class<? extends Annotation>> skipSuperFieldSet,
        Map<Class<? extends Annotation>, ClassPostProcessor<?, ?>> classPostProcessorMap,
        Map<Class<? extends Annotation>, ClassBuilderProvider<?, ?>> classBuilderProviderMap
    ) {
        this.fieldsPreProcessorMap = Collections.unmodifiableMap(fieldPreProcessorMap);
        this.fieldProcessorMap = Collections.unmodifiableMap(fieldProcessorMap);
        this.fieldPostProcessorMap = Collections.unmodifiableMap(fieldPostProcessorMap);
        this.classInstantiationProcessorSet = Collections.unmodifiableSet(classInstantiationProcessorSet);
        this.fieldOrderProviderMap = Collections.unmodifiableMap(fieldOrderProviderMap);
        this.errorHandlerMap = Collections.unmodifiableMap(errorHandlerMap);
        this.skipSuperFieldSet = Collections.unmodifiableSet(skipSuperFieldSet);
        this.classPostProcessorMap = Collections.unmodifiableMap(classPostProcessorMap);
        this.classBuilderProviderMap = Collections.unmodifiableMap(classBuilderProviderMap);
    }

    /**
     * The getters return the read-only views made in the constructor, never the builder's mutable
     * collections themselves.
     */
    public Map<Class<? extends Annotation>, PreProcessor<?>> getFieldsPreProcessorMap() {
        return fieldsPreProcessorMap;
    }

    public Map<Class<? extends Annotation>, Processor<?, ?, ?>> getFieldProcessorMap() {
        return fieldProcessorMap;
    }

    public Map<Class<? extends Annotation>, PostProcessor<?, ?, ?>> getFieldPostProcessorMap() {
        return fieldPostProcessorMap;
    }

    public Set<ClassInstantiationProcessor> getClassInstantiationProcessorSet() {
        return classInstantiationProcessorSet;
    }

    public Map<Class<? extends Annotation>, ClassFieldOrderPriorityProvider<?>> getFieldOrderProviderMap() {
        return fieldOrderProviderMap;
    }

    public Map<Class<? extends Annotation>, ErrorHandlerProcessor<?, ?>> getErrorHandlerMap() {
        return errorHandlerMap;
    }

    public Set<Class<? extends Annotation>> getSkipSuperFieldSet() {
        return skipSuperFieldSet;
    }

    public Map<Class<? extends Annotation>, ClassPostProcessor<?, ?>> getClassPostProcessorMap() {
        return classPostProcessorMap;
    }

    public Map<Class<? extends Annotation>, ClassBuilderProvider<?, ?>> getClassBuilderProviderMap() {
        return classBuilderProviderMap;
    }

    /**
     * Mutable collector of handlers: start from empty() or withDefaults(), chain the with...
     * methods, then call build().
     */
    public static class ProcessorBuilder {
        /**
         * Instance cached by build(); null until the first build.
         */
        private MapperProcessor result;

        private final Map<Class<? extends Annotation>, PreProcessor<?>> fieldPreProcessorMap;
        private final Map<Class<? extends Annotation>, Processor<?, ?, ?>> fieldProcessorsMap;
        private final Map<Class<? extends Annotation>, PostProcessor<?, ?, ?>> fieldPostProcessorMap;
        private final Set<ClassInstantiationProcessor> classInstantiationProcessorSet;
        private final Map<Class<? extends Annotation>, ClassFieldOrderPriorityProvider<?>> fieldOrderProviderMap;
        private final Map<Class<? extends Annotation>, ErrorHandlerProcessor<?, ?>> errorHandlerMap;
        private final Set<Class<? extends Annotation>> skipSuperFieldSet;
        private final Map<Class<? extends Annotation>, ClassPostProcessor<?, ?>> classPostProcessorMap;
        private final Map<Class<? extends Annotation>, ClassBuilderProvider<?, ?>> classBuilderProviderMap;

        /**
         * LinkedHashMap and LinkedHashSet keep registration order, so iterating a built map or set
         * visits handlers in the order they were added.
         */
        private ProcessorBuilder() {
            result = null;

            fieldPreProcessorMap = new LinkedHashMap<>();
            fieldProcessorsMap = new LinkedHashMap<>();
            fieldPostProcessorMap = new LinkedHashMap<>();
            classInstantiationProcessorSet = new LinkedHashSet<>();
            fieldOrderProviderMap = new LinkedHashMap<>();
            errorHandlerMap = new LinkedHashMap<>();
            skipSuperFieldSet = new LinkedHashSet<>();
            classPostProcessorMap = new LinkedHashMap<>();
            classBuilderProviderMap = new LinkedHashMap<>();
        }

        public static ProcessorBuilder empty() {
            return new ProcessorBuilder();
        }
        /**
         * Among the defaults, JsonNode is the only annotation given a pre-processor and
         * JsonDefaultProvider the only one given a post-processor. No class post-processor is
         * registered, which leaves that map empty.
         */
        public static ProcessorBuilder withDefaults() {
            ProcessorBuilder builder = new ProcessorBuilder();

            builder.withFieldAnnotationOrderPriorityProvider(
                JsonDefaultProvider.class,
                DefaultProcessors::jsonDefaultProviderPriorityOrderProvider
            );
            builder.withFieldAnnotationProcessor(
                JsonDefaultProvider.class,
                DefaultProcessors::jsonDefaultProviderProcessor
            );
            builder.withFieldAnnotationPostProcessor(
                JsonDefaultProvider.class,
                DefaultProcessors::jsonDefaultProviderPostProcessor
            );

            builder.withFieldAnnotationProcessor(
                JsonEnumDefault.class,
                DefaultProcessors::jsonEnumDefaultProcessor
            );
            // Matches any class for which Class::isEnum is true; the second argument supplies a
            // constant 2, where the handler interfaces in this package default their priority to
            // 1.
            builder.withClassInstantiationProcessor(
                ClassInstantiationProcessor.of(
                    Class::isEnum,
                    () -> 2,
                    DefaultProcessors::jsonEnumProviderInstantiator
                )
            );

            // JsonFieldOrderPriority's provider also carries a constant 2, built through
            // ClassFieldOrderPriorityProvider.of rather than a bare method reference.
            builder.withFieldAnnotationOrderPriorityProvider(
                JsonFieldOrderPriority.class,
                ClassFieldOrderPriorityProvider.of(
                    DefaultProcessors::jsonFieldOrderPriorityProvider,
                    () -> 2
                )
            );

            builder.withFieldAnnotationProcessor(
                JsonIgnore.class,
                DefaultProcessors::jsonIgnoreProcessor
            );
            // The outer JsonIgnoreExceptions is bound to Exception, while each of its nested
            // annotations narrows handling to one exception type: casting errors, missing children
            // or access errors.
            builder.withErrorHandlerProcessor(
                JsonIgnoreExceptions.class,
                ErrorHandlerProcessor.of(Exception.class, DefaultProcessors::jsonIgnoreExceptionsHandler)
            );
            builder.withErrorHandlerProcessor(
                JsonIgnoreExceptions.IgnoreCastingError.class,
                ErrorHandlerProcessor.of(JsonCastingError.class, DefaultProcessors::jsonIgnoreCastingExceptionHandler)
            );
            builder.withErrorHandlerProcessor(
                JsonIgnoreExceptions.IgnoreNoChildException.class,
                ErrorHandlerProcessor.of(ChildNotFoundException.class, DefaultProcessors::jsonIgnoreNoChildExceptionHandler)
            );
            builder.withErrorHandlerProcessor(
                JsonIgnoreExceptions.IgnoreNoAccess.class,
                ErrorHandlerProcessor.of(JsonMapperAccessError.class, DefaultProcessors::jsonIgnoreNoAccessExceptionHandler)
            );

            builder.withFieldAnnotationOrderPriorityProvider(
                JsonNode.class,
                DefaultProcessors::jsonNodePriorityOrderProvider
            );
            builder.withFieldAnnotationPreProcessor(
                JsonNode.class,
                DefaultProcessors::jsonNodePreProcessor
            );
            builder.withFieldAnnotationProcessor(
                JsonNode.class,
                DefaultProcessors::jsonNodeProcessor
            );
            // JsonNode also gets an error handler bound to Exception, alongside its order
            // provider, pre-processor and processor.
            builder.withErrorHandlerProcessor(
                JsonNode.class,
                ErrorHandlerProcessor.of(Exception.class, DefaultProcessors::jsonNodeExceptionHandler)
            );

            builder.withFieldAnnotationProcessor(
                JsonRequired.class,
                DefaultProcessors::jsonRequiredProcessor
            );

            // JsonSkipSuperclass is the only entry the defaults put in the superclass-skip set.
            builder.withSuperClassFieldSkipAnnotation(JsonSkipSuperclass.class);

            builder.withClassBuilderProvider(
                JsonInstanceProvider.class,
                DefaultProcessors::jsonBuilderProvider
            );

            return builder;
        }

        private void invalidateResult(boolean b) {
            if (b) {
                result = null;
            }
        }
        private void invalidateResult(Object o) {
            invalidateResult(o == null);
        }

        /**
         * Only the handler is null-checked; a second registration for the same annotation class
         * replaces the first, which is how a default from withDefaults() can be overridden.
         */
        public <T extends Annotation> ProcessorBuilder withFieldAnnotationPreProcessor(Class<T> annotationClass, PreProcessor<T> preProcessor) {
            Objects.requireNonNull(preProcessor);

            fieldPreProcessorMap.put(annotationClass, preProcessor);
            return this;
        }

        /**
         * Same replace-on-repeat rule; processors and post-processors share a signature but are
         * kept in separate maps.
         */
        public <T, U, V extends Annotation> ProcessorBuilder withFieldAnnotationProcessor(Class<V> annotationClass, Processor<T, U, V> processor) {
            Objects.requireNonNull(processor);

            fieldProcessorsMap.put(annotationClass, processor);
            return this;
        }

        public <T, U, V extends Annotation> ProcessorBuilder withFieldAnnotationPostProcessor(Class<V> annotationClass, PostProcessor<T, U, V> postProcessor) {
            Objects.requireNonNull(postProcessor);

            fieldPostProcessorMap.put(annotationClass, postProcessor);
            return this;
        }

        /**
         * A set, so adding an equal processor again leaves one entry, and unlike the maps it can
         * hold several instantiation processors, each with its own class test.
         */
        public <T> ProcessorBuilder withClassInstantiationProcessor(ClassInstantiationProcessor instantiationProcessor) {
            Objects.requireNonNull(instantiationProcessor);

            classInstantiationProcessorSet.add(instantiationProcessor);
            return this;
        }

        public <T extends Annotation> ProcessorBuilder withFieldAnnotationOrderPriorityProvider(Class<T> annotationClass, ClassFieldOrderPriorityProvider<T> orderPriorityProvider) {
            Objects.requireNonNull(orderPriorityProvider);

            fieldOrderProviderMap.put(annotationClass, orderPriorityProvider);
            return this;
        }

        public <T extends Exception, U extends Annotation> ProcessorBuilder withErrorHandlerProcessor(Class<U> annotationClass, ErrorHandlerProcessor<T, U> handler) {
            Objects.requireNonNull(handler);

            errorHandlerMap.put(annotationClass, handler);
            return this;
        }

        /**
         * Here the annotation class itself is the entry and is null-checked; adding it twice keeps
         * one.
         */
        public <T extends Annotation> ProcessorBuilder withSuperClassFieldSkipAnnotation(Class<T> annotationClass) {
            Objects.requireNonNull(annotationClass);

            skipSuperFieldSet.add(annotationClass);
            return this;
        }

        /**
         * The defaults never call this, so it is the only way the class post-processor map gets
         * entries.
         */
        public <T, U extends Annotation> ProcessorBuilder withClassAnnotationPostProcessor(Class<U> annotationClass, ClassPostProcessor<T, U> classPostProcessor) {
            Objects.requireNonNull(classPostProcessor);

            classPostProcessorMap.put(annotationClass, classPostProcessor);
            return this;
        }

        public <T extends Annotation, U> ProcessorBuilder withClassBuilderProvider(Class<T> annotationClass, ClassBuilderProvider<T, U> classBuilderProvider) {
            Objects.requireNonNull(classBuilderProvider);

            classBuilderProviderMap.put(annotationClass, classBuilderProvider);
            return this;
        }

        /**
         * The instance is created on the first call, and later calls return that same instance.
         */
        public MapperProcessor build() {
            if (result == null) {
                result = new MapperProcessor(
                    fieldPreProcessorMap,
                    fieldProcessorsMap,
                    fieldPostProcessorMap,
                    classInstantiationProcessorSet,
                    fieldOrderProviderMap,
                    errorHandlerMap,
                    skipSuperFieldSet,
                    classPostProcessorMap,
                    classBuilderProviderMap
                );
            }
            return result;
        }
    }
}
