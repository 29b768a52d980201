/*
 * Point of place type 2 whose data and parceling all sit in AbstractPoint.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stop that is not a full station (type 2).
 */
public final class Stop extends AbstractPoint {

    /**
     * Android looks this public static field up by name when it reads a Stop from a parcel.
     */
    public static final Parcelable.Creator<Stop> CREATOR = new StopCreator();

    public Stop(String id, String name, String region, GeoPoint position) {
        super(id, name, region, position);
    }

    public Stop(Parcel in) {
        super(in);
    }

    @Override
    public int getPlaceType() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
