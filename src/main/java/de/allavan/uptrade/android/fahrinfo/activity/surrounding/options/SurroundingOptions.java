/*
 * Holds on/off values for the surrounding-search map options, keyed by option key, and parcels
 * them as key/int pairs. The set of known options is built once in the static initializer from the
 * registered option groups. isEnabled and getEnabledKeys consult only those known options, while
 * setOption and the values map accept any key. copyFrom replaces all values and then notifies
 * registered listeners, whereas setOption and disableAll change values without notifying anyone.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.options;

import android.os.Parcel;
import android.os.Parcelable;

import eos.GroupOption;
import androidx.collection.ArrayMap;
import eos.OptionGroup;
import eos.OptionGroupRegistry;
import eos.SingleGroupOption;
import eos.SurroundingOption;
import eos.SurroundingOptionsCreator;
import eos.SurroundingOptionsListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The map options of the SurroundingSearchActivity containing the selected options.
 */
@SuppressWarnings("UnusedDeclaration")
public class SurroundingOptions implements Parcelable {
    /**
     * Known options by key, fixed once class initialization finishes; any key absent here is
     * always reported as disabled.
     */
    private static final Map<String, SurroundingOption> optionsByKey;
    public static final Creator<SurroundingOptions> CREATOR;

    public final ArrayMap<String, Boolean> values;
    /**
     * Listeners belong to each instance; the copy, map and parcel constructors all start with an
     * empty set.
     */
    private Collection<SurroundingOptionsListener> listeners = new HashSet<>();

    static {
        //noinspection ResultOfMethodCallIgnored
        SurroundingOptions.class.getSimpleName();
        List<SurroundingOption> optionsList = new ArrayList<>();
        List<OptionGroup> groups = OptionGroupRegistry.getInstance().groups;
        // Exactly one registered group becomes a single SingleGroupOption. Zero or several groups
        // take the loop instead, so zero groups leave the map empty and every isEnabled call
        // returns false.
        if (groups.size() == 1) {
            OptionGroup group = groups.get(0);
            optionsList.add(new SingleGroupOption(group, Boolean.TRUE));
        } else {
            for (OptionGroup group : groups) {
                optionsList.add(new GroupOption(group));
            }
        }
        Map<String, SurroundingOption> map = new HashMap<>(optionsList.size());
        for (SurroundingOption option : optionsList) {
            // If two options share a key, the later one in the list replaces the earlier one.
            map.put(option.key, option);
        }
        optionsByKey = Collections.unmodifiableMap(map);
        CREATOR = new SurroundingOptionsCreator();
    }

    public SurroundingOptions() {
        this.values = new ArrayMap<>();
    }

    public SurroundingOptions(final Parcel parcel) {
        this.values = new ArrayMap<>();
        int size = parcel.readInt();
        this.values.ensureCapacity(size);
        for (int i = 0; i < size; i++) {
            String key = parcel.readString();
            // Any nonzero int reads back as true; writeToParcel only writes 1 or 0.
            boolean value = parcel.readInt() != 0;
            this.values.put(key, value);
        }
    }

    public SurroundingOptions(final SurroundingOptions other) {
        // Copies the entries into a new map, so later changes to either object's values do not
        // affect the other.
        this.values = new ArrayMap<>(other.values);
    }

    public SurroundingOptions(final ArrayMap<String, Boolean> values) {
        this.values = new ArrayMap<>(values);
    }

    /**
     * Disables all known options.
     *
     * @return The options.
     */
    public final SurroundingOptions disableAll() {
        // Only known options are set to false; other keys already in values keep their values.
        for (SurroundingOption option : optionsByKey.values()) {
            this.values.put(option.key, Boolean.FALSE);
        }
        return this;
    }

    /**
     * Returns true if the option with the given key is enabled.
     * <p/>
     * Uses {@link SurroundingOption#resolveValue(Boolean)} before checking
     *
     * @param optionKey The option key.
     * @return Ditto.
     */
    public final boolean isEnabled(final String optionKey) {
        SurroundingOption option;
        option = optionsByKey.get(optionKey);
        if (option == null) {
            return false;
        }
        Boolean value;
        value = values.get(optionKey);
        // A missing key gives null here, and the option's resolveValue decides what that means. A
        // null result or Boolean.FALSE counts as disabled, and any other result counts as enabled.
        Object resolved = option.resolveValue(value);
        if (resolved == null) {
            return false;
        }
        return !Boolean.FALSE.equals(resolved);
    }

    /**
     * Sets the current value of an option.
     *
     * @param key   The identifying key.
     * @param value The boolean value.
     */
    public final void setOption(final String key, final boolean value) {
        values.put(key, value);
    }

    /**
     * Returns false if the same listener is already registered, because listeners are kept in a
     * set.
     */
    public final boolean addListener(final SurroundingOptionsListener listener) {
        return listeners.add(listener);
    }

    public final void copyFrom(final SurroundingOptions other) {
        // Clearing first drops keys that other does not contain, so afterwards this map matches
        // other's. Listeners are notified only after the copy is complete, and null listeners are
        // skipped.
        values.clear();
        values.putAll(other.values);
        for (SurroundingOptionsListener listener : listeners) {
            if (listener != null) {
                listener.onOptionsChanged(this);
            }
        }
    }

    /**
     * Returns the keys of all selectable options that are enabled.
     *
     * @return The enabled keys.
     */
    public final Collection<String> getEnabledKeys() {
        Set<String> keys = new HashSet<>();
        for (SurroundingOption option : optionsByKey.values()) {
            // Options that are not selectable are left out even when they are enabled.
            if (option.isSelectable() && isEnabled(option.key)) {
                keys.add(option.key);
            }
        }
        return keys;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return a string representation of this object.
     */
    @Override
    public String toString() {
        return SurroundingOptions.class.getSimpleName() + "{" + this.values + "}";
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ArrayMap<String, Boolean> tempValues = this.values;
        int size = tempValues.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            String key = tempValues.keyAt(i);
            Boolean value = tempValues.valueAt(i);
            dest.writeString(key);
            // A null value is written as 0, so it reads back as false; for example, {a=true,
            // b=null} round-trips to {a=true, b=false}.
            dest.writeInt(value == null || !value ? 0 : 1);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
