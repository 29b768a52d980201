/*
 * AbstractPoint subclass that reports place type 1 and an empty contact name. It adds no fields,
 * so its parcel form is exactly the one AbstractPoint writes.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An address (type 1). ContactPlace adds the contact it came from.
 */
public class Place extends AbstractPoint {

    public static final Parcelable.Creator<Place> CREATOR = new PlaceCreator();

    public Place() {
    }

    public Place(String id, String name, String region, GeoPoint position) {
        super(id, name, region, position);
    }

    public Place(Parcel in) {
        // Reads only what AbstractPoint wrote, because writeToParcel is not overridden here.
        super(in);
    }

    @Override
    public int getPlaceType() {
        return 1;
    }

    /**
     * The name of the contact this address belongs to, "" for plain addresses.
     */
    public String getContactName() {
        // An empty string rather than null, so callers can use it without a null check.
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
