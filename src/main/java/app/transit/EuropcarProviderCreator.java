/*
 * Supplies EuropcarProvider.CREATOR: each parcel becomes a new EuropcarProvider through its
 * package-private Parcel constructor, and arrays are typed EuropcarProvider.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EuropcarProviderCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new EuropcarProvider(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EuropcarProvider[size];
    }

}
