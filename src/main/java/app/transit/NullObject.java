/*
 * Sentinel type whose instance PointDao caches for lookups that found nothing.
 */
package app.transit;

final class NullObject {

	@Override
	public final String toString() {
		return "nullobj";
	}
}
