package io.github.pritavo.jsonlight.mapper.processor;

import java.lang.annotation.Annotation;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Provides a {@link BuilderResult} for a {@link BuilderEntry} and its handled annotation.
 * 
 * @param <T> the handled annotation if any
 * @param <U> the targeted type
 */
@FunctionalInterface
public interface ClassBuilderProvider<T extends Annotation, U> extends BiFunction<BuilderEntry<U>, T, BuilderResult<U>>
{
	/**
	 * @return count of additional null args
	 */
	public default int additionalNullArgs(T annot)
	{
		// Default adds no extra null arguments.
		return 0;
	}
	
	
	/**
	 * @return the builder priority
	 */
	public default int priority(T annot)
	{
		// Defaults to 1, as do the other processor and provider priorities.
		return 1;
	}

	
	/**
	 * Builds a provider from its separate functions.
	 */
	public static<T extends Annotation, U> ClassBuilderProvider<T, U> of(BiFunction<BuilderEntry<U>, T, BuilderResult<U>> provider, Function<T, Integer> argCount, Function<T, Integer> priority)
	{
		// Each method delegates to the given function; a null Integer from argCount or priority
		// throws on unboxing.
		return new ClassBuilderProvider<T, U>() 
		{
			
			@Override
			public BuilderResult<U> apply(BuilderEntry<U> entry, T t)
			{
				return provider.apply(entry, t);
			}

			
			@Override
			public int additionalNullArgs(T annot)
			{
				return argCount.apply(annot);
			}
			


			@Override
			public int priority(T t)
			{
				return priority.apply(t);
			}
		};
	}
}
