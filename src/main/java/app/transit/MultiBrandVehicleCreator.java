/*
 * Supplies MultiBrandVehicle.CREATOR by calling the Parcel constructor and allocating typed
 * MultiBrandVehicle arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class MultiBrandVehicleCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel source) {
        return new MultiBrandVehicle(source);
    }

    public final Object[] newArray(int size) {
        return new MultiBrandVehicle[size];
    }

}
