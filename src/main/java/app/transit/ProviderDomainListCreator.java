/*
 * Parcel creator that rebuilds each ProviderDomainList, with its ProviderDomain array, through the
 * package-private parcel constructor.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class ProviderDomainListCreator implements Parcelable.Creator {
    ProviderDomainListCreator() {
        
    }

    public final Object createFromParcel(Parcel in) {
        return new ProviderDomainList(in);
    }

    public final Object[] newArray(int size) {
        return new ProviderDomainList[size];
    }
}
