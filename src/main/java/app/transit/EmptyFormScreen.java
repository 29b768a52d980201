/*
 * FormScreen null object behind FormScreen.EMPTY; isPresent returns false.
 */
package app.transit;

final class EmptyFormScreen extends FormScreen {

	@Override
	public final boolean isPresent() {
		return false;
	}
}
