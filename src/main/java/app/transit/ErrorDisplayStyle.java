/*
 * Holds how an error is presented: minimum zoom, text, colour, emphasis and a fixed level, set
 * through chained calls while the owning definition is built.
 */
package app.transit;

public final class ErrorDisplayStyle
{
	public final int getLevel() {
		return this.level;
	}
	
	private float minZoom = 15.0F;
	/**
	 * Zero is the default and no method here sets it, so getTextColor returns 0.
	 */
	private int textColor = 0;
	private final int level;
	private String text;
	private ErrorDefinition owner;
	private boolean emphasized;

	/**
	 * Level is always 2. The minimum zoom defaults to 15, and lowerMinZoom() lowers it to 13.
	 */
	ErrorDisplayStyle()
	{
		this.level = 2;
	}

	/**
	 * Called from ErrorDefinition.setStyle to record the back reference.
	 */
	final ErrorDisplayStyle attachTo(ErrorDefinition owner)
	{
		this.owner = owner;
		return this;
	}
	
	final ErrorDisplayStyle lowerMinZoom()
	{
		this.minZoom = 13.0F;
		return this;
	}

	public final float getMinZoom()
	{
		return this.minZoom;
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
