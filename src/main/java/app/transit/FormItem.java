/*
 * Describes one form field: label, description, name, hidden and send-default flags, image name
 * and typed choice content. The getters replace a missing label, description or content with
 * shared EMPTY placeholders, so callers need no null checks. getOptionByValue searches the
 * content's choices.
 */
package app.transit;

public class FormItem implements Presence {
	public static final FormItem EMPTY = new EmptyFormItem();
	public static final FormItem[] EMPTY_ARRAY = new FormItem[0];
	
	private LocalizedText label;
	private LocalizedText description;
	private String name;
	private boolean hidden = false;
	private boolean send_default = false;
	private FormChoice<?> content;
	private String image_name;
	
	public final LocalizedText getLabel() {
		return label == null ? LocalizedText.EMPTY : label;
	}

	public final LocalizedText getDescription() {
		return description == null ? LocalizedText.EMPTY : description;
	}

	public final String getName() {
		return name;
	}

	public boolean isHidden() {
		return hidden;
	}

	public final boolean isSendDefault() {
		return send_default;
	}

	public final FormChoice<?> getContent() {
		return content == null ? FormChoice.EMPTY : content;
	}

	public final String getImageName() {
		return image_name;
	}
	
	@Override
	public String toString() {
		return FormItem.class.getSimpleName() + "{" + "label=" + label + ","
			+ " description=" + description + ","
			+ " name=" + name + ","
			+ " hidden=" + hidden + ","
			+ " content=" + content + "}";
	}
	
	public final SelectOption getOptionByValue(String value) {
		// Linear scan that returns the first choice whose value equals the argument; value must be
		// non-null, and choices with a null value never match.
		for(SelectOption option : getContent().getChoices()) {
			if(value.equals(option.getValue())) {
				return option;
			}
		}
		// When nothing matches, the EMPTY placeholder is returned, never null.
		return SelectOption.EMPTY;
	}

	@Override public boolean isPresent() { return true; } 
}
