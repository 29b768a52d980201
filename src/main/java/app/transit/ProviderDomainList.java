/*
 * Wraps an array of ProviderDomain entries as a Parcelable. getDomains reports a shared empty
 * array when no array is stored, which happens after setDomains(null) or when the parcel held
 * none.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ProviderDomainList implements Parcelable, Presence {
    public static final ProviderDomainList EMPTY;
    public static final Parcelable.Creator<ProviderDomainList> CREATOR;
    private ProviderDomain[] domains;

    static {
        ProviderDomainList.class.getSimpleName();
        EMPTY = new EmptyProviderDomainList();
        CREATOR = new ProviderDomainListCreator();
    }

    public ProviderDomainList() {
        super();
        this.domains = new ProviderDomain[0];
    }

    /**
     * Shares the other list's array instead of copying it, so changes to its elements show through
     * both objects.
     */
    public ProviderDomainList(ProviderDomainList toCopy) {
        super();
        this.domains = toCopy.domains;
    }

    public final ProviderDomain[] getDomains() {
        return this.domains == null ? ProviderDomain.EMPTY_ARRAY : this.domains;
    }

    public final void setDomains(ProviderDomain[] domains) {
        this.domains = domains;
    }

    /**
     * True when any non-null entry has a domain other than 1; domains [1, 1, 3] give true, and an
     * empty array gives false.
     */
    public final boolean hasNonDefaultDomain() {
        boolean nonDefaultDomain = false;
        for (ProviderDomain domain : getDomains()) {
            if (domain != null && domain.getDomain() != 1) {
                nonDefaultDomain = true;
                break;
            }
        }
        return nonDefaultDomain;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return super.toString() + Arrays.toString(domains);
    }

    ProviderDomainList(Parcel in) {
        super();
        Parcelable[] array = in.readParcelableArray(ProviderDomain.class
                .getClassLoader());
        if (array != null) {
            // readParcelableArray yields a Parcelable[], which cannot be cast to ProviderDomain[],
            // so the entries are copied into an array of the right type.
            ProviderDomain[] domains = new ProviderDomain[array.length];
            System.arraycopy(array, 0, domains, 0, array.length);
            this.domains = domains;
        }
    }

    public boolean isPresent() {
        return true;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(this.domains, flags);
    }
}
