/*
 * Rebuilds RentalVehicle objects from a parcel through the parcel constructor; newArray gives a
 * null-filled array of the asked size.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class RentalVehicleCreator implements Parcelable.Creator<RentalVehicle> {
    @Override
    public final RentalVehicle[] newArray(int size) {
        return new RentalVehicle[size];
    }

    @Override
    public final RentalVehicle createFromParcel(Parcel in) {
        return new RentalVehicle(in);
    }
}
