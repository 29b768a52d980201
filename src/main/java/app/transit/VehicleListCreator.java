/*
 * Supplies VehicleList instances from a parcel through its Parcel constructor and allocates typed
 * VehicleList arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class VehicleListCreator implements Parcelable.Creator {

    public final Object[] newArray(int size) {
        return new VehicleList[size];
    }

    public final Object createFromParcel(Parcel source) {
        return new VehicleList(source);
    }

}
