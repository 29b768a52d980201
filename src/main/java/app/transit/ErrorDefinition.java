/*
 * Describes one named error inside an error domain, with its code, display style, tags and linked
 * external app actions. Construction registers the definition with its domain, and setStyle
 * records this definition in the style, so each side points at the other. The package-private
 * builder methods return this for chaining. seal then wraps the tag and action lists as read-only
 * views, so later addTag calls throw.
 */
package app.transit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorDefinition
{
	private List<ExternalAppLink> actions = new ArrayList<ExternalAppLink>();
    private List<ErrorTag> tags = new ArrayList<ErrorTag>();
    
	private final ErrorDomain domain;
	private final String name;
	private ErrorDisplayStyle style;

	/**
	 * Starts at 1, and resetCode restores that value.
	 */
	private int code = 1;

	ErrorDefinition(ErrorDomain domain, String name)
	{
		domain.addError(this);
		this.domain = domain;
		this.name = name;
	}

	public final String getName()
	{
		return name;
	}
	
	public final int getDomainCode()
	{
		return this.domain.getCode();
	}

	public final int getCode()
	{
		return code;
	}
	
	final ErrorDefinition resetCode()
	{
		this.code = 1;
		return this;
	}
	
	public final ErrorDisplayStyle getStyle()
	{
		return this.style;
	}
	
	final ErrorDefinition setStyle(ErrorDisplayStyle style)
	{
		style.attachTo(this);
		this.style = style;
		return this;
	}
	
	public final List<ErrorTag> getTags()
    {
       return this.tags;
    }
    
	/**
	 * Adds a tag to this error definition.
	 * 
	 * @param tag
	 * @return Fluid Interface implemented.
	 */
    final ErrorDefinition addTag(ErrorTag tag)
    {
    	this.tags.add(tag);
    	return this;
    }

    public final List<ExternalAppLink> getActions()
	{
		return this.actions;
	}
    
    final void seal()
    {
    	this.actions = Collections.unmodifiableList(this.actions);
    	this.tags = Collections.unmodifiableList(this.tags);
    }

	public final boolean hasTags()
	{
		// tags starts as an empty list, so false means no tag was added.
		return this.tags != null && this.tags.size() > 0;
	}

	@Override
	public String toString()
	{
		return ErrorDefinition.class.getSimpleName()+"{" +
				"name="+name +
				" domain="+domain +
				" code="+code 
				+"}";
	}
}
