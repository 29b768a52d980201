/*
 * Parcelable settings for the surroundings map. They hold two bit masks: enabledFlags is tested
 * with all-bits logic and modes with any-bit logic. They also hold a zoom value, a label, options,
 * a root MapItem that collects added items, an optional selected child index, and an extras Bundle
 * created on first use. The Parcel constructor and writeToParcel must list the fields in the same
 * order.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.MapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.options.SurroundingOptions;

import eos.SurroundingSettingsCreator;

public class SurroundingSettings implements Parcelable {
    public static final Parcelable.Creator<SurroundingSettings> CREATOR
            = new SurroundingSettingsCreator();
    public SurroundingOptions options = null;
    /**
     * -1 is both the starting value and the value reset() restores.
     */
    private float zoom = -1;
    public MapItem mapItem = null;
    public int selectedIndex = -1;
    public String label = null;
    
    private int modes;
    
    public int enabledFlags;
    
    private Bundle extras;
    
    public SurroundingSettings() {
        // default flag and mode bit masks
        enabledFlags = 2272;
        modes = 131;
    }
    
    /**
     * Clears both masks and the zoom but keeps items, label, options and extras. It returns this
     * so calls can be chained.
     */
    public final SurroundingSettings reset() {
        enabledFlags = 0;
        modes = 0;
        zoom = -1;
        return this;
    }
    
    public final Bundle getExtras() {
        // Created on first access so callers always get a Bundle to write into. After unparcelling
        // it holds whatever was written, which may be null until this is called.
        if (this.extras == null) this.extras = new Bundle();
        return this.extras;
    }
    
    public final boolean hasFlags(int flags) {
        // Every requested bit must be set. With enabledFlags 0b0110, hasFlags(0b0010) is true but
        // hasFlags(0b0011) is false.
        return (enabledFlags & flags) == flags;
    }
    
    public final void addModes(int modeFlags) {
        modes |= modeFlags;
    }
    
    public final boolean hasModes(int modeFlags) {
        // Any one shared bit is enough. With modes 0b0011, hasModes(0b0110) is true.
        return (modes & modeFlags) != 0;
    }
    
    public final void addItem(IMapItem newItem, boolean select) {
        // The root is created lazily with MapItem's defaults (with location, persistent). addChild
        // throws once that root has been hashed.
        if (mapItem == null) mapItem = new MapItem();
        mapItem.addChild(newItem);
        if (select) {
            // If addChild rejected a duplicate, the size did not change, so this index points at
            // the last existing child instead.
            selectedIndex = mapItem.getChildren().size() - 1;
        }
    }
    
    public SurroundingSettings(Parcel in) {
        // This read order must match writeToParcel field for field; a new field needs an entry on
        // both sides.
        enabledFlags = in.readInt();
        modes = in.readInt();
        zoom = in.readFloat();
        label = in.readString();
        options = in.readParcelable(SurroundingOptions.class.getClassLoader());
        mapItem = in.readParcelable(IMapItem.class.getClassLoader());
        extras = in.readParcelable(Bundle.class.getClassLoader());
        selectedIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enabledFlags);
        dest.writeInt(modes);
        dest.writeFloat(zoom);
        dest.writeString(label);
        dest.writeParcelable(options, flags);
        dest.writeParcelable(mapItem, flags);
        dest.writeParcelable(extras, flags);
        dest.writeInt(selectedIndex);
    }
}
