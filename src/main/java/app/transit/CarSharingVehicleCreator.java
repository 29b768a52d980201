/*
 * Parcel creator that rebuilds a CarSharingVehicle through its parcel constructor and allocates
 * typed arrays of it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class CarSharingVehicleCreator
implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new CarSharingVehicle[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new CarSharingVehicle(in);
    }
}
