/*
 * Orders groups ascending by their count, which assignSortIndices uses as a sort position.
 */
package app.transit;

import java.util.Comparator;

final class PriorityComparator implements Comparator<ErrorGroup> {
	@Override
	public final int compare(ErrorGroup lhs, ErrorGroup rhs) {
		return lhs.getCount() - rhs.getCount();
	}
}
