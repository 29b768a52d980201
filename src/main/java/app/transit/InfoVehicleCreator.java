/*
 * Supplies InfoVehicle.CREATOR by calling the Parcel constructor and allocating typed InfoVehicle
 * arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class InfoVehicleCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel source) {
        return new InfoVehicle(source);
    }

    public final Object[] newArray(int size) {
        return new InfoVehicle[size];
    }

}
