/*
 * One block of a form, holding a headline and fields, whose getters return empty constants instead
 * of null.
 */
package app.transit;

public class FormBlock implements Presence {

	public static final FormBlock EMPTY = new EmptyFormBlock();

	public static final FormBlock[] EMPTY_ARRAY = new FormBlock[0];

	@Override
	public boolean isPresent() {
		return true;
	}

	public final LocalizedText getHeadline() {
		return (headline == null) ? LocalizedText.EMPTY : headline;
	}

	public final FormItem[] getFields() {
		return (fields == null) ? FormItem.EMPTY_ARRAY : fields;
	}

	/**
	 * True as soon as any field is not hidden; an empty field array gives false.
	 */
	public final boolean hasIncompleteField() {

		for(FormItem item : getFields()) {
			if(!item.isHidden()) {
				return true;
			}
		}
		return false;
	}

	private LocalizedText headline;

	private LocalizedText hint_text;

	private FormItem[] fields;
}
