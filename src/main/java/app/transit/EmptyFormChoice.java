/*
 * FormChoice null object: null value and isPresent false.
 */
package app.transit;

final class EmptyFormChoice extends FormChoice {

	@Override
	public final Object getValue() {
		return null;
	}

	@Override
	public final boolean isPresent() {
		return false;
	}
}
