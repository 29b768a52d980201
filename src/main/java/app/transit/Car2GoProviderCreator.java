/*
 * Supplies Car2GoProvider.CREATOR: each parcel becomes a new Car2GoProvider through its Parcel
 * constructor, and arrays are typed Car2GoProvider.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class Car2GoProviderCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new Car2GoProvider(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Car2GoProvider[size];
    }

}
