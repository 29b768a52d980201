/*
 * Builds BikeVehicle objects from a parcel through the Parcel constructor and allocates typed
 * BikeVehicle arrays for CREATOR.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class BikeVehicleCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel source) {
        return new BikeVehicle(source);
    }

    public final Object[] newArray(int size) {
        return new BikeVehicle[size];
    }

}
