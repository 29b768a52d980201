/*
 * Raw Parcelable.Creator, so both methods return Object types; newArray still allocates a
 * RentalStation array of the asked size, filled with nulls.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds RentalStation instances from a parcel through its parcel constructor.
 */
final class RentalStationCreator
implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new RentalStation[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new RentalStation(in);
    }
}
