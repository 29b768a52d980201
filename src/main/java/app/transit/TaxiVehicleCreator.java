/*
 * Parcel creator that rebuilds a TaxiVehicle through its parcel constructor and allocates typed
 * arrays of it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class TaxiVehicleCreator
implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new TaxiVehicle[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new TaxiVehicle(in);
    }
}
