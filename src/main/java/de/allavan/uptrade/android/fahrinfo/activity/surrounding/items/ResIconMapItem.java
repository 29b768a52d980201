/*
 * Map item shown as an icon from an Android resource id at a fixed position. applyIcon writes the
 * resource id into the icon spec, and the location is a single-point PosMapLocation. Equality,
 * hashing and parcelling extend the base class with the position and resource id.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.PosMapLocation;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;

import app.transit.Equality;
import eos.MapIconInfo;
import eos.MapIconSpec;
import eos.MapItemVisitResult;
import eos.MapItemVisitor;
import eos.ResIconMapItemCreator;

/**
 * Kartenelement mit einem Icon aus einer Ressource.
 */
public class ResIconMapItem extends IconMapItem {
    /**
     * Parcel creator; the parcel constructor must read iconResId before position, mirroring
     * writeToParcel.
     */
    public static final Parcelable.Creator<ResIconMapItem> CREATOR = new ResIconMapItemCreator();
    private int iconResId;
    private fiGeoPosition position;

    /**
     * Instanziiert ein neues ResIconMapItem.
     *
     * @param position  The position.
     * @param iconResId The RES-ID fuer das Icon.
     */
    public ResIconMapItem(final fiGeoPosition position, final int iconResId) {
        this(position, iconResId, (byte) 0);
    }

    /**
     * The byte parameter is ignored, and only the public two-argument constructor reaches this
     * one. Both flags passed to the base are true, so the item is clickable and visible.
     */
    private ResIconMapItem(final fiGeoPosition position, final int iconResId, final byte ignore) {
        super(true, true);
        this.position = position;
        this.iconResId = iconResId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final fiGeoPosition getPosition() {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void applyIcon(final MapIconInfo info) {
        int resId = this.iconResId;
        MapIconSpec spec = info.spec;
        spec.resId = resId;
        // Clearing the bitmap and drawable leaves the resource id as the only icon source in the
        // spec.
        spec.iconBitmap = null;
        spec.iconDrawable = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final MapItemVisitResult accept(final MapItemVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    protected final MapLocation computeLocation() {
        // PosMapLocation rejects null with a NullPointerException, so a null position fails here
        // even though equals and computeHashCode accept it.
        return new PosMapLocation(position);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        ResIconMapItem other = (ResIconMapItem) obj;
        return Equality.equal(position, other.position)
                && iconResId == other.iconResId
                ;
    }

    @Override
    public final int computeHashCode() {
        int result;
        result = super.computeHashCode();
        // A null position hashes as 0, consistent with the null-safe comparison in equals.
        result = 31 * result + (position == null ? 0 : position.hashCode());
        result = 31 * result + iconResId;
        return result;

    }

    /**
     * Initializing Parcel-constructor. Called by {@link ResIconMapItem#CREATOR}.
     *
     * @param parcel The parcel to initialize from.
     */
    public ResIconMapItem(final Parcel parcel) {
        super(parcel);
        iconResId = parcel.readInt();
        position = (fiGeoPosition) parcel.readParcelable(fiGeoPosition.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // The write order, iconResId then position, must match the parcel constructor.
        dest.writeInt(iconResId);
        dest.writeParcelable(position, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
