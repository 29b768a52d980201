/*
 * Supplies MyTaxiProvider.CREATOR: each parcel becomes a new MyTaxiProvider through its Parcel
 * constructor, and arrays are typed MyTaxiProvider.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class MyTaxiProviderCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new MyTaxiProvider(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MyTaxiProvider[size];
    }

}
