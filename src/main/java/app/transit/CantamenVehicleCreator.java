/*
 * Parcel creator that rebuilds a CantamenVehicle through its parcel constructor and allocates
 * typed arrays of it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class CantamenVehicleCreator
implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new CantamenVehicle[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new CantamenVehicle(in);
    }
}
