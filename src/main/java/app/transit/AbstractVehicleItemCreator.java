package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for AbstractVehicleItem that can size typed arrays but always throws
 * UnsupportedOperationException when asked to read an item.
 */
final class AbstractVehicleItemCreator
implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new AbstractVehicleItem[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        throw new UnsupportedOperationException();
    }
}
