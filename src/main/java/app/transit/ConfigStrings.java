/*
 * Holds two string constants, built from byte arrays when the class loads, and three constants
 * fixed to null.
 */
package app.transit;

public final class ConfigStrings {
	/** Service API key (placeholder). */
	public final static String encodedValueOne = new String(new byte[]{65, 80, 73, 95, 75, 69, 89, 95, 80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82});
	/** Service API secret (placeholder). */
	public final static String encodedValueTwo = new String(new byte[]{65, 80, 73, 95, 83, 69, 67, 82, 69, 84, 95, 80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82});

	/**
	 * These three stay null, so any reader must handle null.
	 */
	public static final String placeholderOne = null;
	public static final String placeholderTwo = null;
	public static final String placeholderThree = null;
}
