/*
 * Placeholder option with null fields that reports itself as not present.
 */
package app.transit;

final class EmptySelectOption extends SelectOption {
	@Override public final boolean isPresent() { return false; }
}
