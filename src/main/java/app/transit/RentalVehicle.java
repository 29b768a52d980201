/*
 * Carsharing vehicle item that adds no fields of its own: it fixes the sort order at 6 and the
 * vehicle type at 2, and leaves its data and parcel reading to AbstractVehicleItem.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A free-floating carsharing vehicle (type 6); CarsharingRenderer shows it.
 */
public class RentalVehicle extends AbstractVehicleItem {

    public static final Parcelable.Creator<RentalVehicle> CREATOR = new RentalVehicleCreator();

    @Override
    public final int getSortOrder() {
        return 6;
    }

    @Override
    public final int getVehicleType() {
        return 2;
    }

    public RentalVehicle() {
    }

    public RentalVehicle(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
