/*
 * Setting whose value is a list of strings kept in one internal list. getValue creates that list
 * on first use, and storeValue replaces the list's contents rather than the list itself.
 */
package app.transit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListAdjustmentItem extends AdjustmentItem {

    @Override
    public final Object getValue() {
        return getListValue();
    }

    public ListAdjustmentItem(String name, String description, String key, List<String> defaultValue, List<String> value, AdjustmentChoice[] choices) {
        super(name, description, key, defaultValue, value, choices);
    }

    @SuppressWarnings("unchecked")
    public final List<String> getListValue() {
        if (super.getValue() == null) {
            // Sized for one entry per choice. When this runs from the super constructor, the
            // choices field has already been assigned.
            value = new ArrayList<String>(getChoices().length);
        }
        return (List<String>) super.getValue();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void storeValue(Object obj) {
        // anything other than a collection falls back to the default list
        Collection<String> col = obj instanceof Collection<?> ? (Collection<String>) obj : (Collection<String>) super.getDefaultValue();
        List<String> internalList = getListValue();
        internalList.clear();
        internalList.addAll(col);
    }
}
