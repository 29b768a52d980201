/*
 * Rebuilds CarVehicle objects from a parcel for CarVehicle.CREATOR and makes typed arrays of them.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class CarVehicleCreator implements Parcelable.Creator<CarVehicle> {
    @Override
    public final CarVehicle[] newArray(int size) {
        return new CarVehicle[size];
    }

    @Override
    public final CarVehicle createFromParcel(Parcel in) {
        return new CarVehicle(in);
    }
}
