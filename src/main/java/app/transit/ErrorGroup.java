/*
 * Groups error definitions under the name of the first one given, with a settable count and a
 * one-way mark flag.
 */
package app.transit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ErrorGroup
{
	private final String name;
	private List<ErrorDefinition> errors = new ArrayList<ErrorDefinition>();
	private int count;
	private boolean marked;

	ErrorGroup(ErrorDefinition error)
	{
		this.name = error.getName();
    	errors.add(error);
	}
	
	public final String getName()
	{
		return name;
	}
	
	/**
	 * No method clears the flag once set, and it returns this for chaining.
	 */
	final ErrorGroup mark()
	{
		marked = true;
		return this;
	}
	
	public final int getCount()
	{
		return count;
	}
	
	public final void setCount(int count)
	{
		this.count = count;
	}
	
	public final boolean isMarked()
	{
		return marked;
	}

	final void seal()
	{
		errors = Collections.unmodifiableList(errors);
	}
}
