/*
 * Placeholder map item, shared as MapItem.NULL_MAP_ITEM. It has no location and is not persistent;
 * it equals only itself and hashes to 0.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

import eos.NullMapItemCreator;

public final class MapItem$NullMapItem extends MapItem {
    @Override
    public final boolean equals(Object rhs) {
        return rhs == this;
    }
    
    @Override
    public final int computeHashCode() {
        // MapItem.hashCode treats a cached 0 as not yet computed, so this runs on every call; the
        // result is still always 0.
        return 0;
    }
    
    @Override
    public final boolean isPersistent() {
        return false;
    }
    
    @Override
    public final int describeContents() {
        return 0;
    }
    
    @Override
    public final void writeToParcel(Parcel dest, int flags) {}
    
    MapItem$NullMapItem() {
        // Without location, getLocation returns null; not being persistent, a parent draws it only
        // through transient child overlays.
        super(false, false);
    }
    
    public static final Parcelable.Creator<MapItem$NullMapItem> CREATOR
            = new NullMapItemCreator();
}
