/*
 * Placeholder text with no pairs that reports itself as not present.
 */
package app.transit;

final class EmptyLocalizedText extends LocalizedText {
	@Override public final boolean isPresent() { return false; }
}
