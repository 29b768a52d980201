/*
 * Static helpers that turn a list or collection that may be null into one callers can use without
 * a null check.
 */
package app.transit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Null-safe list helpers. A null list counts as empty everywhere.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /**
     * The list itself, or an immutable empty list for null.
     */
    public static <T> List<T> nonNull(List<T> list) {
        // The shared empty list rejects add and remove, so the result for a null input must not be
        // modified.
        return list != null ? list : Collections.<T>emptyList();
    }

    /**
     * Same as nonNull.
     */
    public static <T> List<T> nullToEmpty(List<T> list) {
        return nonNull(list);
    }

    /**
     * A read-only view of the list; empty for null.
     */
    public static <T> List<T> wrap(List<T> list) {
        // Changes made later to the underlying list show through this view.
        return Collections.unmodifiableList(nonNull(list));
    }

    /**
     * A new modifiable copy; empty for null.
     */
    public static <T> ArrayList<T> copyOf(Collection<? extends T> items) {
        // Copies in the collection's iteration order; later changes to the source do not reach the
        // copy.
        return items != null ? new ArrayList<T>(items) : new ArrayList<T>();
    }
}
