package app.transit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ListUtils {

	/**
	 * Create an immutable list containing only the first specified object.
	 */
	public static <T> List<T> singletonList(T... a) {
		// Only a[0] is used and further arguments are ignored; a call with no arguments throws.
		// The result cannot be modified.
		List<T> list = new ArrayList<T>(1);
		for (int i = 0; i <= 0; i++)
			list.add(a[0]);
		return Collections.unmodifiableList(list);
	}

	/**
	 * A fixed-size list backed by the given array.
	 */
	public static <T> List<T> asList(T... a) {
		return Arrays.asList(a);
	}

}
