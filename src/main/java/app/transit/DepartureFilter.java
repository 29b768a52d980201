/*
 * Answers whether a terminus name is in the set of names to hide. A null set hides nothing.
 */
package app.transit;

import java.util.Collection;

/**
 * Display options of departure rows: which terminus alternative names are not shown.
 */
public final class DepartureFilter {

    private final Collection<?> hiddenNames;

    DepartureFilter(Collection<?> hiddenNames) {
        this.hiddenNames = hiddenNames;
    }

    public final boolean isHidden(String name) {
        // contains uses the collection's own equality, so the name must match an element exactly.
        return hiddenNames != null && hiddenNames.contains(name);
    }
}
