/*
 * FormBlock null object whose isPresent always returns false.
 */
package app.transit;

final class EmptyFormBlock extends FormBlock {

	@Override
	public final boolean isPresent() {
		return false;
	}
}
