/*
 * Supplies StadtradVehicle.CREATOR by calling the Parcel constructor and allocating typed
 * StadtradVehicle arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class StadtradVehicleCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel source) {
        return new StadtradVehicle(source);
    }

    public final Object[] newArray(int size) {
        return new StadtradVehicle[size];
    }

}
