package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Station2 instances from a parcel through its parcel constructor.
 */
final class RentalStationCreator
implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new Station2[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new Station2(in);
    }
}
