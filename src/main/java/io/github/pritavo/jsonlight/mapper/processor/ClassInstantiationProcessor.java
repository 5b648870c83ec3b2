package io.github.pritavo.jsonlight.mapper.processor;

import io.github.pritavo.jsonlight.elements.JsonElement;

import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * {@link ClassInstantiationProcessor}s manage object instantiation process.
 */
public interface ClassInstantiationProcessor
{
	/**
	 * Tests if this {@link ClassInstantiationProcessor} is suitable to manage
	 * the provided class instantiation process.
	 * 
	 * @param clazz - the targeted class
	 * @return <code>true</code> if the class fulfills requirements of the processor
	 */
	public default boolean apply(Class<?> clazz)
	{
		// Default rejects every class, so an implementation must override this to be used.
		return false;
	}
	
	/**
	 * @return this processor priority
	 * 
	 */
	public default int priority()
	{
		return 1;
	}
	
	
	/**
	 * Instantiates the targeted class from the json element.
	 * 
	 * @param clazz - the targeted class
	 * @param element - the json element
	 * @return {@link ProcessorResult} object
	 */
	public<T> ProcessorResult<T> instantiate(Class<T> clazz, JsonElement element);
	
	
	/**
	 * Adapts plain functions; the instantiator's result is cast unchecked to the requested type.
	 */
	public static ClassInstantiationProcessor of(Predicate<Class<?>> predicate, Supplier<Integer> priority, BiFunction<Class<?>, JsonElement, ProcessorResult<?>> instantiator)
	{
		return new ClassInstantiationProcessor() {
			
			@Override
			public boolean apply(Class<?> clazz)
			{
				return predicate.test(clazz);
			}
			

			@Override
			public int priority()
			{
				return priority.get();
			}


			// Cast is unchecked: the instantiator must return a result for the given clazz.
			@SuppressWarnings("unchecked")
			@Override
			public<U> ProcessorResult<U> instantiate(Class<U> clazz, JsonElement element)
			{
				return (ProcessorResult<U>) instantiator.apply(clazz, element);
			}
		};
	}
	
	
	/**
	 * Uses the default priority of 1.
	 */
	public static ClassInstantiationProcessor of(Predicate<Class<?>> predicate, BiFunction<Class<?>, JsonElement, ProcessorResult<?>> instantiator)
	{
		return ClassInstantiationProcessor.of(predicate, () -> 1, instantiator);
	}
}
