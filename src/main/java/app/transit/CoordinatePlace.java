/*
 * A point made from a name, an optional second text and coordinates, with type code 3 and no id.
 * The second text is stored as AbstractPoint's region, so getLabel joins it after the name. A
 * point without a graphic name shows the localized no-name text as both name and label. Equality
 * and hashing add the coordinates to AbstractPoint's four fields.
 */
package app.transit;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * Place built from a name, an optional label and coordinates. When it has no name, both the name
 * and the label show the localized no-name text.
 */
public final class CoordinatePlace extends AbstractPoint {

    @Override
    public final boolean isNameless() {
        // True exactly when the stored name is not graphic; getName then returns the no-name text
        // instead.
        return !hasName();
    }

    @Override
    public final String getName() {
        if (hasName()) {
            return super.getName();
        } else {
            // Needs the application instance to exist, because the text is read from its resources
            // on every call.
            final EosApplication inst = EosApplication.getInstance();
            return inst.getString(R.string.poipoint_noname);
        }
    }

    @Override
    public final String getLabel() {
        if (hasName()) {
            return super.getLabel();
        } else {
            final EosApplication inst = EosApplication.getInstance();
            return inst.getString(R.string.poipoint_noname);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        // Returns false for null or another class before the cast below can run.
        if (!super.equals(obj)) return false;
        // The cast relies on super.equals having returned false for objects of another class.
        final CoordinatePlace rhs = (CoordinatePlace) obj;

        // Coordinates are compared on top of whatever AbstractPoint compares.
        return Equality.equal(this.getCoordinates(), rhs.getCoordinates());
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        // Adds 0 when there are no coordinates, so unplaced places differ only by the AbstractPoint hash.
        result = result * 31 + (this.hasCoordinates() ? this.getCoordinates().hashCode() : 0);
        return result;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Adds nothing to the parcel, so the Parcel constructor can read with AbstractPoint's
        // order alone.
        super.writeToParcel(dest, flags);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public CoordinatePlace(String name, String label, GeoPoint coordinates) {
        // The first AbstractPoint argument is always null for this type.
        super(null, name, label, coordinates);
    }

    public CoordinatePlace(String name, GeoPoint coordinates) {
        this(name, null, coordinates);
    }

    public CoordinatePlace() {
        this(null, null, null);
    }

    /**
     * The type comes from the parcel and overwrites the 3 set by the field initializer.
     */
    public CoordinatePlace(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<CoordinatePlace> CREATOR = new CoordinatePlaceCreator();

    public CoordinatePlace(Location location) {
        // A null location gives coordinates 0,0, because GeoPoint leaves both fields unset.
        this(null, null, new GeoPoint(location));
    }

    @Override
    public final int getPlaceType() {
        // Called by AbstractPoint's field initializer before this class's constructor body runs.
        // That works because it returns a constant and reads no field.
        return 3;
    }
}
