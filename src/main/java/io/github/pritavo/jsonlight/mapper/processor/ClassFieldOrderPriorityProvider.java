package io.github.pritavo.jsonlight.mapper.processor;

import io.github.pritavo.jsonlight.util.TriFunction;

import java.lang.annotation.Annotation;
import java.util.function.Supplier;

/**
 * {@link ClassFieldOrderPriorityProvider}s are used to attribute mapping order to
 * fields in the same way annotations do.
 * 
 * @param <T> the handled field annotation
 */
public interface ClassFieldOrderPriorityProvider<T extends Annotation> extends TriFunction<Class<?>, String, T, Integer>
{
	/**
	 * @return this provider's priority
	 */
	public default int providerPriority()
	{
		// Defaults to 1 when not overridden.
		return 1;
	}
	
	
	/**
	 * Used to ease creation of {@link ClassFieldOrderPriorityProvider}s.
	 * 
	 * @param processor
	 * @param priority
	 * @return
	 */
	public static <T extends Annotation> ClassFieldOrderPriorityProvider<T> of(TriFunction<Class<?>, String, T, Integer> processor, Supplier<Integer> priority)
	{
		// Delegates; a null Integer from the priority supplier throws on unboxing.
		return new ClassFieldOrderPriorityProvider<T>() 
		{
			
			@Override
			public Integer apply(Class<?> type, String fieldName, T annotation)
			{
				return processor.apply(type, fieldName, annotation);
			}
			

			@Override
			public int providerPriority()
			{
				return priority.get();
			}
		};
	}
}
