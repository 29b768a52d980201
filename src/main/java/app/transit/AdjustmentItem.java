/*
 * Holds one user-adjustable setting: a display name, description, key, choices, a default and a
 * current value, and notifies registered OnAdjustmentChangedListener observers when the value
 * changes. The constructor stores the starting value through storeValue, which subclasses
 * override, and notifies no one. Later changes go through setValue or reset, which do notify. Two
 * items are equal when their keys are equal.
 */
package app.transit;

import android.content.Context;
import android.database.Observable;

public abstract class AdjustmentItem extends Observable<OnAdjustmentChangedListener> {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = AdjustmentItem.class.getSimpleName();
    private final String description;
    private final String name;
    private final String key;
    private final AdjustmentChoice[] choices;
    /**
     * A null passed to the constructor or to setValue is replaced by the default.
     */
    protected Object value;
    private Object defaultValue;
    private boolean dirty;

    /**
     * Looks up a string resource by name in the app's package and returns null when no such
     * resource exists, which is when the identifier is 0.
     */
    private static String getStringByName(Context context, String str) {
        int identifier = context.getResources().getIdentifier(str, "string", ResourceLookup.getPackageName(context));
        if (identifier != 0) {
            return context.getString(identifier);
        }
        return null;
    }
    /**
     * The name comes from the string resource named key and the description from key + "_desc",
     * e.g. "foo" and "foo_desc"; default, value and choices are null.
     */
    public AdjustmentItem(Context context, String key) {
        this(getStringByName(context, key), getStringByName(context, key + "_desc"), key, null, null, null);
    }

    public AdjustmentItem(String name, String description, String key, Object defaultValue, Object value, AdjustmentChoice[] choices) {
        this.name = name;
        this.description = description;
        this.key = key;
        this.defaultValue = defaultValue;
        this.choices = choices;
        if (value == null) {
            value = defaultValue;
        }
        // This runs during construction, so a subclass override executes before the subclass
        // constructor body.
        storeValue(value);
    }

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AdjustmentItem)) {
            return false;
        }
        AdjustmentItem other = (AdjustmentItem) obj;
        return this.key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    public final String getKey() {
        return this.key;
    }

    public Object getDefaultValue() {
        return this.defaultValue;
    }

    public Object getValue() {
        return this.value;
    }

    /**
     * Assigns the field directly rather than through storeValue, then calls every observer while
     * holding the observer list's lock.
     */
    public final void setValue(Object obj) {
        if (obj == null) {
            this.value = this.defaultValue;
        } else {
            this.value = obj;
        }
        synchronized (this.mObservers) {
            for (OnAdjustmentChangedListener listener : this.mObservers) {
                listener.onAdjustmentChanged(this);
            }
        }
    }

    protected void storeValue(Object obj) {
        this.value = obj;
    }

    public final AdjustmentChoice[] getChoices() {
        return this.choices;
    }

    /**
     * Linear search by choice value: with choice values "a" and "b", indexOfChoice("b") gives 1
     * and an unmatched string gives -1.
     */
    public final int indexOfChoice(String str) {
        AdjustmentChoice[] choiceArr = this.choices;
        for (int i = 0; i < choiceArr.length; i++) {
            if (str.equals(choiceArr[i].value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Goes through setValue, so observers are told about the reset too.
     */
    public final AdjustmentItem reset() {
        setValue(this.defaultValue);
        return this;
    }

    /**
     * Calls equals on the default, so the default must be non-null.
     */
    public final boolean isDefault() {
        return this.defaultValue.equals(this.value);
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
