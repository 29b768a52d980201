/*
 * Placeholder area whose isPresent returns false while all of its fields stay null.
 */
package app.transit;

final class EmptyAreaInfo extends AreaInfo {
	@Override public final boolean isPresent() { return false; }
}
