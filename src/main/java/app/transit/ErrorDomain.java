package app.transit;

import java.util.ArrayList;
import java.util.List;

/**
 * The domain can be considered a namespace for errors.
 */
public class ErrorDomain
{
	@SuppressWarnings("unused")
	private final static String TAG = ErrorDomain.class.getSimpleName();
	
	private List<ErrorDefinition> errors = new ArrayList<ErrorDefinition>();
	private final String name;
	private final int code;
	
	/**
	 * Create the domain with the specified error code.
	 * The domain will be added directly to the given list of domains.
	 * 
	 * @param domains list to store the new object.
	 * @param code The code of the domain.
	 * @param name Human readable name.
	 */
	public ErrorDomain(List<? super ErrorDomain> domains, int code, String name)
	{
		// this(...) must come first, so the domain joins the list only after its fields are set.
		this(code, name);
		domains.add(this);
	}
	
	private ErrorDomain(int code, String name)
	{
		this.code = code;
		this.name = name;
	}

	public final void addError(ErrorDefinition definition)
	{
		// ErrorDefinition does not override equals, so duplicates are matched by identity.
		if (!this.errors.contains(definition))
		{
			this.errors.add(definition);
		}
	}

	public final List<ErrorDefinition> getErrors()
	{
		// Returns the live list rather than a copy.
		return this.errors;
	}

	public final String getName()
	{
		return name;
	}

	public final int getCode()
	{
		return code;
	}
}
