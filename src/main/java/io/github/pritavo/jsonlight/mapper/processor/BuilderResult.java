/*
 * Describes how a found builder is to be called: the function, how many extra null arguments it
 * takes, the argument slot for the JSON element (-1 for none), whether default field mapping is
 * skipped or narrowed by field names, and the mapping behaviour. A result is in one of three
 * states: valid (builder set, no error), errored (exception set) or invalid (everything empty).
 * The constructors are private, so results come from the static factories, which check nulls and
 * ranges first. The factories differ mainly in where the element slot sits and which flags they
 * set.
 */
package io.github.pritavo.jsonlight.mapper.processor;

import io.github.pritavo.jsonlight.mapper.processor.ProcessorMappingBehaviour.BASE_BEHAVIOURS;
import io.github.pritavo.jsonlight.util.ErroredFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public final class BuilderResult<T>
{
	/**
	 * Null in errored and invalid results; isValid relies on this to reject them.
	 */
	private final ErroredFunction<?, T> builder;
	/**
	 * Number of null arguments besides the element; every factory that takes it rejects negative
	 * values.
	 */
	private final int argNum;
	/**
	 * -1 means no element argument; element-first factories set 0, and null-first factories set
	 * argNum, so with argNum 2 the valid range is 0 to 2.
	 */
	private final int elementPos;
	private final boolean skipMapping;
	/**
	 * Never null: both constructors build a fresh list, and the getter hands out another copy, so
	 * outside code cannot alter the stored list.
	 */
	private final Collection<String> skipFields;
	/**
	 * NONE for most factories, ALL for the SkipMapping ones, any non-null value through with(),
	 * and null in errored or invalid results.
	 */
	private final ProcessorMappingBehaviour behaviour;
	
	/**
	 * Set only by the errored constructor; a non-null value is what makes isErrored true.
	 */
	private final Exception err;
	
	
	/* ==================================== constructors ==================================== */
	
	private BuilderResult(ErroredFunction<?, T> builder, int argNum, int elementPos, boolean skipMapping, Collection<String> skipFields, ProcessorMappingBehaviour behaviour)
	{
		this.builder = builder;
		this.argNum = argNum;
		this.elementPos = elementPos;
		this.skipMapping = skipMapping;
		// Copying keeps later changes to the caller's collection out of this result, and a null
		// argument becomes an empty list.
		this.skipFields = skipFields == null ? new ArrayList<>() : new ArrayList<>(skipFields);
		this.behaviour = behaviour;
		err = null;
	}
	
	/**
	 * Error state: only err carries information, and skipFields is still an empty list so
	 * skippedFields never returns null.
	 */
	private BuilderResult(Exception err)
	{
		builder = null;
		argNum = 0;
		elementPos = -1;
		skipMapping = false;
		skipFields = new ArrayList<>();
		behaviour = null;
		this.err = err;
	}
	
	/**
	 * Invalid state: builder and err are both null, so isValid and isErrored both return false.
	 */
	private BuilderResult()
	{
		builder = null;
		argNum = 0;
		elementPos = -1;
		skipMapping = false;
		skipFields = new ArrayList<>();
		behaviour = null;
		err = null;
	}
	
	
	/* ==================================== public methods ==================================== */
	
	public boolean isErrored()
	{
		return err != null;
	}
	
	public Exception getError()
	{
		return err;
	}
	
	public ErroredFunction<?, T> getBuilder()
	{
		return builder;
	}
	
	public int getArgNum()
	{
		return argNum;
	}
	
	public int getElementPos()
	{
		return elementPos;
	}
	
	/**
	 * found builder does not map source element back to source object fields.
	 * 
	 * @return <code>true</code> if no default mapping has to be performed
	 */
	public boolean skipFieldMapping()
	{
		return skipMapping;
	}
	
	/**
	 * performing default mapping and then skipping the specified fields.
	 *
	 * @return collection of fields to skip
	 */
	public Collection<String> skippedFields()
	{
		// A fresh copy on each call keeps the stored list unchanged by callers.
		return new ArrayList<>(skipFields);
	}
	
	/**
	 * {@link ProcessorMappingBehaviour} specifying the formatted element behaviour.
	 * 
	 * @return behaviour
	 */
	public ProcessorMappingBehaviour mappingBehaviour()
	{
		// Null for errored and invalid results, so check isValid before using it.
		return behaviour;
	}
	
	
	/**
	 * @return <code>true</code> if the result holds a builder and no error
	 */
	public boolean isValid()
	{
		// No constructor sets a builder together with an error, so for every result the factories
		// make, this equals a builder-not-null check.
		return builder != null && err == null;
	}
		
	
	/* ==================================== static factories ==================================== */
	
	public static <T> BuilderResult<T> withEmptyArgs(ErroredFunction<?, T> builder)
	{
		Objects.requireNonNull(builder);
		// No element and no null args: argNum 0 with elementPos -1.
		return new BuilderResult<>(builder, 0, -1, false, null, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withNullArgs(ErroredFunction<?, T> builder, int argNum)
	{
		Objects.requireNonNull(builder);
		// Negative counts are rejected; zero is allowed and gives the same result as
		// withEmptyArgs.
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		
		// elementPos stays -1, so only null arguments are described, argNum of them.
		return new BuilderResult<>(builder, argNum, -1, false, null, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withElementArg(ErroredFunction<?, T> builder)
	{
		Objects.requireNonNull(builder);
		// The element alone fills slot 0, with no null args.
		return new BuilderResult<>(builder, 0, 0, false, null, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withElementArg(ErroredFunction<?, T> builder, boolean skipMapping)
	{
		Objects.requireNonNull(builder);
		// Setting skipMapping here leaves the behaviour at NONE, unlike withElementArgSkipMapping.
		return new BuilderResult<>(builder, 0, 0, skipMapping, null, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withElementArg(ErroredFunction<?, T> builder, Collection<String> skipFields)
	{
		Objects.requireNonNull(builder);
		// Field names to skip are copied by the constructor; null means no field is skipped.
		return new BuilderResult<>(builder, 0, 0, false, skipFields, BASE_BEHAVIOURS.NONE);
	}
	

	public static <T> BuilderResult<T> withElementArg(ErroredFunction<?, T> builder, boolean skipMapping, Collection<String> skipFields)
	{
		Objects.requireNonNull(builder);
		return new BuilderResult<>(builder, 0, 0, skipMapping, skipFields, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withElementArgSkipMapping(ErroredFunction<?, T> builder)
	{
		Objects.requireNonNull(builder);
		// Besides skipping mapping, this form also switches the behaviour to ALL, which none of
		// the skipMapping-flag variants do.
		return new BuilderResult<>(builder, 0, 0, true, null, BASE_BEHAVIOURS.ALL);
	}
	
	
	public static <T> BuilderResult<T> withElementArgFollowedWithNullArgs(ErroredFunction<?, T> builder, int argNum)
	{
		Objects.requireNonNull(builder);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		
		// The element is at slot 0 and the null args follow it; with argNum 3, the element comes
		// first, ahead of three nulls.
		return new BuilderResult<>(builder, argNum, 0, false, null, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withElementArgFollowedWithNullArgs(ErroredFunction<?, T> builder, int argNum, boolean skipMapping)
	{
		Objects.requireNonNull(builder);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		
		return new BuilderResult<>(builder, argNum, 0, skipMapping, null, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withElementArgFollowedWithNullArgs(ErroredFunction<?, T> builder, int argNum, Collection<String> skipFields)
	{
		Objects.requireNonNull(builder);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		
		return new BuilderResult<>(builder, argNum, 0, false, skipFields, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withElementArgFollowedWithNullArgs(ErroredFunction<?, T> builder, int argNum, boolean skipMapping, Collection<String> skipFields)
	{
		Objects.requireNonNull(builder);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		
		return new BuilderResult<>(builder, argNum, 0, skipMapping, skipFields, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withElementArgFollowedWithNullArgsSkipMapping(ErroredFunction<?, T> builder, int argNum)
	{
		Objects.requireNonNull(builder);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		
		// Same layout as withElementArgFollowedWithNullArgs but with mapping skipped and behaviour
		// ALL.
		return new BuilderResult<>(builder, argNum, 0, true, null, BASE_BEHAVIOURS.ALL);
	}
	

	public static <T> BuilderResult<T> withNullArgsFollowedWithElementArg(ErroredFunction<?, T> builder, int argNum)
	{
		Objects.requireNonNull(builder);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		
		// elementPos equals argNum so the element follows every null; with argNum 0 this matches
		// withElementArg.
		return new BuilderResult<>(builder, argNum, argNum, false, null, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withNullArgsFollowedWithElementArg(ErroredFunction<?, T> builder, int argNum, boolean skipMapping)
	{
		Objects.requireNonNull(builder);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		
		return new BuilderResult<>(builder, argNum, argNum, skipMapping, null, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withNullArgsFollowedWithElementArg(ErroredFunction<?, T> builder, int argNum, Collection<String> skipFields)
	{
		Objects.requireNonNull(builder);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		
		return new BuilderResult<>(builder, argNum, argNum, false, skipFields, BASE_BEHAVIOURS.NONE);
	}
	

	public static <T> BuilderResult<T> withNullArgsFollowedWithElementArg(ErroredFunction<?, T> builder, int argNum, boolean skipMapping, Collection<String> skipFields)
	{
		Objects.requireNonNull(builder);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		
		// Same checks and layout as the other null-first forms, with both skip options passed
		// through.
		return new BuilderResult<>(builder, argNum, argNum, skipMapping, skipFields, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withNullArgsFollowedWithElementArgSkipMapping(ErroredFunction<?, T> builder, int argNum)
	{
		Objects.requireNonNull(builder);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		
		// Null-first layout with mapping skipped and behaviour switched to ALL.
		return new BuilderResult<>(builder, argNum, argNum, true, null, BASE_BEHAVIOURS.ALL);
	}
	

	public static <T> BuilderResult<T> withNullArgsAndElementArg(ErroredFunction<?, T> builder, int argNum, int elementPos)
	{
		Objects.requireNonNull(builder);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		if(0 > elementPos)
		{
			throw new IllegalArgumentException("element arg pos cannot be negative");
		}
		// elementPos may equal argNum, putting the element last, but may not exceed it; argNum 2
		// accepts positions 0, 1 and 2 and rejects 3.
		if(elementPos > argNum)
		{
			throw new IllegalArgumentException("element arg pos cannot be over arg count");
		}
		
		// This form offers no skip-field list and always uses behaviour NONE.
		return new BuilderResult<>(builder, argNum, elementPos, false, null, BASE_BEHAVIOURS.NONE);
	}
	
	
	public static <T> BuilderResult<T> withNullArgsAndElementArg(ErroredFunction<?, T> builder, int argNum, int elementPos, boolean skipMapping)
	{
		Objects.requireNonNull(builder);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		if(0 > elementPos)
		{
			throw new IllegalArgumentException("element arg pos cannot be negative");
		}
		if(elementPos > argNum)
		{
			throw new IllegalArgumentException("element arg pos cannot be over arg count");
		}
		
		return new BuilderResult<>(builder, argNum, elementPos, skipMapping, null, BASE_BEHAVIOURS.NONE);
	}
	
	
	/**
	 * Factory setting all possible values.
	 * <p>Other factories provide usable forms.
	 */
	public static <T> BuilderResult<T> with(ErroredFunction<?, T> builder, int argNum, int elementPos, boolean skipMapping, Collection<String> skipFields, ProcessorMappingBehaviour behaviour)
	{
		Objects.requireNonNull(builder);
		// Only this factory takes a caller-chosen behaviour, and it must be non-null. It applies
		// the same three range checks as withNullArgsAndElementArg, so it cannot produce the
		// no-element value -1.
		Objects.requireNonNull(behaviour);
		if(0 > argNum)
		{
			throw new IllegalArgumentException("arg count cannot be negative");
		}
		if(0 > elementPos)
		{
			throw new IllegalArgumentException("element arg pos cannot be negative");
		}
		if(elementPos > argNum)
		{
			throw new IllegalArgumentException("element arg pos cannot be over arg count");
		}
		
		return new BuilderResult<>(builder, argNum, elementPos, skipMapping, skipFields, behaviour);
	}
	
	
	public static <T> BuilderResult<T> errored(Exception err)
	{
		// A null error would build a result identical to invalid(), neither errored nor valid, so
		// it is rejected here.
		Objects.requireNonNull(err);
		return new BuilderResult<>(err);
	}
	
	
	public static <T> BuilderResult<T> invalid()
	{
		// Callers can detect this state only by both isValid and isErrored returning false.
		return new BuilderResult<>();
	}


	
}
