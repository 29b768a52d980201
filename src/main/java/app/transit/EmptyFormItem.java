/*
 * Placeholder form item that reports itself as hidden and not present.
 */
package app.transit;

final class EmptyFormItem extends FormItem {
	@Override public final boolean isHidden() { return true; }
	@Override public final boolean isPresent() { return false; }
}
