/*
 * Holds two independent bit sets: flags, tested with hasFlag (all bits) and cleared by clearFlag,
 * and mode, tested with isFlagSet (any bit) and extended by addFlag. It also carries an optional
 * filter state, a group of items with a selected index, a query and an extras bundle. All of
 * these, plus a zoom value, round-trip through a Parcel.
 */
package app.transit;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Initial state of the surrounding screen, passed in its arguments and kept in its saved state.
 */
public final class SurroundingSettings implements Parcelable
{
    public static final int LOCATION_AVAILABLE = 32;

    /**
     * Default 2272 has the LOCATION_AVAILABLE bit (32) and bit 128 set, so hasFlag(32) and
     * hasFlag(128) are true until cleared.
     */
    private int flags = 2272;
    private int mode = 131;

    private FilterState mapState = null;
    private float zoom = -1.f;

    private ElementGroup items = null;
    /**
     * -1 means no preselected item; addItem with selected true sets it.
     */
    private int selectedIndex = -1;
    private String query = null;
    private Bundle extras;

    public SurroundingSettings(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misaligns every later field.
     */
    protected SurroundingSettings(final Parcel parcel)
    {
        flags = parcel.readInt();
        mode = parcel.readInt();
        zoom = parcel.readFloat();

        query = parcel.readString();
        mapState = parcel.readParcelable(FilterState.class.getClassLoader());
        items = parcel.readParcelable(OverlayElement.class.getClassLoader());
        extras = parcel.readParcelable(Bundle.class.getClassLoader());
        selectedIndex = parcel.readInt();

    }

    public static final Parcelable.Creator<SurroundingSettings> CREATOR =
            new SurroundingSettingsCreator();

    /**
     * Clears both bit sets and zoom but keeps items, query, filter state and extras; returns this
     * for chaining.
     */
    public SurroundingSettings reset()
    {
        flags = 0;
        mode = 0;
        zoom = -1.f;

        return this;
    }

    public Bundle getExtras()
    {
        // Created lazily, so callers always get a writable bundle, while an extras never requested
        // stays null in the parcel.
        if (extras == null)
        {
            extras = new Bundle();
        }

        return extras;
    }

    /**
     * All given bits must be set: with flags 2272, hasFlag(96) is true (64 and 32), and
     * hasFlag(33) is false.
     */
    public boolean hasFlag(int flag)
    {
        return (flags & flag) == flag;
    }

    /**
     * Sets bits in mode, the set read by isFlagSet, not in flags.
     */
    public void addFlag(int flag)
    {
        this.mode |= flag;
    }

    public boolean isFlagSet(int flag)
    {
        // Any overlap counts: with mode 131, isFlagSet(3) is true and isFlagSet(4) is false.
        return (mode & flag) != 0;
    }

    public FilterState getMapState()
    {
        return mapState;
    }

    public void setMapState(FilterState mapState)
    {
        this.mapState = mapState;
    }

    public void setQuery(String query)
    {
        this.query = query;
    }

    public String getQuery()
    {
        return query;
    }

    /**
     * Returns true only when the bit was set before the call, so a second call returns false.
     */
    public boolean clearFlag()
    {
        int preFlags = flags;
        flags &= ~LOCATION_AVAILABLE;
        return preFlags != flags;
    }

    public void addItem(OverlayElement item)
    {
        addItem(item, false);
    }

    public void addItem(OverlayElement item, boolean selected)
    {
        if (items == null)
        {
            items = new ElementGroup();
        }

        items.addChild(item);

        if (selected)
        {
            // Index of the just-added child; a later selected add overwrites it.
            selectedIndex = items.getChildren().size() - 1;
        }
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public OverlayElement getItems()
    {
        return items;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // this.flags is needed because the parameter named flags shadows the field; the parameter
        // is only passed on as the parcelable write flags.
        dest.writeInt(this.flags);
        dest.writeInt(this.mode);
        dest.writeFloat(zoom);

        dest.writeString(query);
        dest.writeParcelable(mapState, flags);
        dest.writeParcelable(items, flags);
        dest.writeParcelable(extras, flags);
        dest.writeInt(selectedIndex);
    }
}
