package app.transit;

public final class ErrorDisplayStyle
{
	public final int getLevel() {
		return this.level;
	}
	
	private float textSize = 15.0F;
	private int textColor = 0;
	private final int level;
	private String text;
	private ErrorDefinition owner;
	private boolean emphasized;

	/**
	 * Level is always 2. Text size defaults to 15, and setSmallText() lowers it to 13.
	 */
	ErrorDisplayStyle()
	{
		this.level = 2;
	}

	/**
	 * Set from ErrorDefinition.setStyle; a style remembers only its last owner.
	 */
	final ErrorDisplayStyle attachTo(ErrorDefinition owner)
	{
		this.owner = owner;
		return this;
	}
	
	final ErrorDisplayStyle setSmallText()
	{
		this.textSize = 13.0F;
		return this;
	}

	public final float getTextSize()
	{
		return this.textSize;
	}

	public final int getTextColor()
	{
		return this.textColor;
	}

	public final ErrorDisplayStyle setText(String text)
	{
		this.text = text;
		return this;
	}

	public final String getText()
	{
		return this.text;
	}

	public final ErrorDisplayStyle emphasize()
	{
		emphasized = true;
		return this;
	}
	
	public final boolean isEmphasized()
	{
		return emphasized;
	}
}
