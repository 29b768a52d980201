/*
 * One selectable choice with a string value, a localized label and an optional image name; EMPTY,
 * with all fields null, reports itself as not present.
 */
package app.transit;

public class SelectOption implements Presence {
	public static final SelectOption EMPTY = new EmptySelectOption();
	public static final SelectOption[] EMPTY_ARRAY = new SelectOption[0];
	
	private LocalizedText label;
	private String image_name = null;
	private String value;
	
	public final String getValue() { return value; }
	/**
	 * A null label becomes the shared empty text, whose getText returns an empty string.
	 */
	public final LocalizedText getLabel() {
		return label == null ? LocalizedText.EMPTY : label;
	}
	
	@Override
	public String toString() {
		return SelectOption.class.getSimpleName() + "{"
			+ "value=" + value + ","
			+ " label=" + label + "}";
	}
	
	public final String getImageName() {
		return image_name;
	}

	@Override public boolean isPresent() { return true; } 
}
