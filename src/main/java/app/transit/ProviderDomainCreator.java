/*
 * Parcel creator that rebuilds each ProviderDomain through its package-private parcel constructor
 * and makes typed arrays for it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class ProviderDomainCreator implements Parcelable.Creator {
    ProviderDomainCreator() {
        
    }

    public final Object createFromParcel(Parcel in) {
        return new ProviderDomain(in);
    }

    public final Object[] newArray(int size) {
        return new ProviderDomain[size];
    }
}
