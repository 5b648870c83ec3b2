/*
 * Contract for functions that take a post-processor entry and an annotation and return a
 * ProcessorResult, plus a per-annotation priority that defaults to 1. The of factory builds one
 * from a separate processing function and a separate priority function.
 */
package io.github.pritavo.jsonlight.mapper.processor;

import java.lang.annotation.Annotation;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * {@link ClassPostProcessor}s manage different processors on instantiated objects.
 * 
 * @param <T> any object type
 * @param <U> any annotation
 */
public interface ClassPostProcessor<T, U extends Annotation> extends BiFunction<ClassPostProcessorEntry<T>, U, ProcessorResult<T>>
{
	public default int priority(U annot)
	{
		return 1;
	}
	
	
	/**
	 * Both given functions are called on every use rather than cached, so the reported priority
	 * can differ from one annotation to another.
	 */
	public static<T, U extends Annotation> ClassPostProcessor<T, U> of(BiFunction<ClassPostProcessorEntry<T>, U, ProcessorResult<T>> processor, Function<U, Integer> priority)
	{
		return new ClassPostProcessor<T, U>()
		{
			
			@Override
			public ProcessorResult<T> apply(ClassPostProcessorEntry<T> entry, U annot)
			{
				return processor.apply(entry, annot);
			}
			

			@Override
			public int priority(U annot)
			{
				return priority.apply(annot);
			}
		};
	}
}
