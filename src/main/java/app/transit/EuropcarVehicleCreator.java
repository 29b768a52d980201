/*
 * Supplies EuropcarVehicle.CREATOR: each parcel becomes a new EuropcarVehicle through its Parcel
 * constructor, and arrays are typed EuropcarVehicle.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EuropcarVehicleCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new EuropcarVehicle[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new EuropcarVehicle(source);
    }

}
