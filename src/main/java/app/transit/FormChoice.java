/*
 * Base for form choices: subclasses supply getValue, options fall back to an empty array, and
 * EMPTY marks no choice.
 */
package app.transit;

public abstract class FormChoice<T> implements Presence {

	public static final FormChoice<Void> EMPTY = new EmptyFormChoice();

	@Override
	public boolean isPresent() {
		return true;
	}

	public abstract T getValue();

	public final SelectOption[] getChoices() {
		return (choices == null) ? SelectOption.EMPTY_ARRAY : choices;
	}

	/* JSON model */

	private String type;

	private SelectOption[] choices;
}
