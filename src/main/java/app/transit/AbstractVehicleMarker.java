/*
 * Describes a partial, non-footpath leg that carries an optional TransitPoint vehicle as its
 * style. Its description is one fixed string resource. Its icon is a bitmap fetched from
 * ResourceManager under a label that each subclass picks from the direction flag. Both
 * constructors pass a null Track to the superclass and leave the vehicle unset, so getStyle yields
 * TransitPoint.NONE until a parcel supplies a vehicle. The vehicle follows the superclass's fields
 * in the parcel and feeds equals and hashCode.
 */
package app.transit;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public abstract class AbstractVehicleMarker
extends Leg {

    @Override
    public final TransitPoint getStyle() {
        return vehicle != null ? vehicle : TransitPoint.NONE;
    }

    @Override
    public final String getDescription(int columns, Resources res) {
        // The columns argument is ignored, so every marker gets the same text.
        return res.getString(R.string.PersonalTimetable_graphicoverview_title_switchh);
    }

    @Override
    public final Drawable getIcon(int columns, boolean toTarget) {
        return new BitmapDrawable(ResourceManager.getInstance().getBitmap(getStatusLabel(toTarget)));
    }

    @Override
    public final boolean isFootpath() {
        return false;
    }

    @Override
    public final boolean isPartial() {
        return true;
    }

    /**
     * Returns the key looked up in ResourceManager for the icon; next receives the toTarget flag
     * passed to getIcon.
     */
    protected abstract String getStatusLabel(boolean next);


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!super.equals(obj)) {
            return false;
        }

        AbstractVehicleMarker other = (AbstractVehicleMarker) obj;
        return Equality.equal(vehicle, other.vehicle);
    }

    @Override
    public int hashCode() {
        int result = 31 * super.hashCode();
        result = result + (vehicle == null ? 0 : vehicle.hashCode());
        return result;
    }

    public AbstractVehicleMarker() {
        this((byte) 0);
    }

    public AbstractVehicleMarker(byte dummy) {
        super((Track) null);
    }

    // - Parcelable ----------------------------------------------------------------------------------------------------


    public AbstractVehicleMarker(Parcel source) {
        super(source);
        this.vehicle = source.readParcelable(TransitPoint.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(vehicle, flags);
    }

    // - attributes ----------------------------------------------------------------------------------------------------

    private TransitPoint vehicle;

}
