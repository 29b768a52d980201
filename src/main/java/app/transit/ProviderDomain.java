/*
 * Pairs one numeric domain with a list of provider codes and passes between components as a
 * Parcelable. The static containsProviderCode and addProviderCode both reach the list through
 * getProviderCodes, which creates it on demand. equals and hashCode treat a null list differently
 * from an empty one.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProviderDomain implements Parcelable, Presence {
    public static final ProviderDomain[] EMPTY_ARRAY;
    public static final Parcelable.Creator<ProviderDomain> CREATOR;
    private List<Integer> providerCodes;
    private int domain;

    static {
        new EmptyProviderDomain();
        EMPTY_ARRAY = new ProviderDomain[0];
        CREATOR = new ProviderDomainCreator();
    }

    /**
     * Only the first entry whose domain matches is searched: after scanning its codes the loop
     * breaks, so a later entry with the same domain is never checked. For domain 2 with codes [4,
     * 9] and providerCode 9 the result is true.
     */
    public static boolean containsProviderCode(ProviderDomain[] domains,
                                               int domain, int providerCode) {
        for (ProviderDomain entry : domains) {
            if (entry.domain != domain) {
                continue;
            }
            List<Integer> providerCodes = entry.getProviderCodes();
            for (Integer code : providerCodes) {
                if (code.intValue() == providerCode) {
                    return true;
                }
            }
            break;
        }
        return false;
    }

    public ProviderDomain() {
    }

    /**
     * Keeps the caller's list itself, so later addProviderCode calls append to that same list.
     */
    public ProviderDomain(int domain, List<Integer> providerCodes) {
        super();
        this.domain = domain;
        this.providerCodes = providerCodes;
    }

    public final int getDomain() {
        return this.domain;
    }

    /**
     * Creating the list here turns a null list into an empty one, which raises hashCode by one and
     * makes the object unequal to a copy still holding null.
     */
    private List<Integer> getProviderCodes() {
        if (this.providerCodes == null) {
            this.providerCodes = new ArrayList<Integer>();
        }
        return this.providerCodes;
    }

    public final boolean addProviderCode(int code) {
        return getProviderCodes().add(code);
    }

    public boolean isPresent() {
        return true;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "{domain:" + this.domain + ",providerCodes:" + this.providerCodes
                + "}";
    }

    ProviderDomain(Parcel in) {
        super();
        this.domain = in.readInt();
        this.providerCodes = ParcelUtils.readIntegerList(in);
    }

    /**
     * Layout is the domain, then the code count or -1 for a null list, then each code; the parcel
     * constructor reads it back in this order, so both sides must change together.
     */
    public void writeToParcel(Parcel out, int n) {
        out.writeInt(this.domain);
        List<Integer> providerCodes = this.providerCodes;
        if (providerCodes == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(providerCodes.size());
            Iterator<Integer> it = providerCodes.iterator();
            while (it.hasNext()) {
                out.writeInt(it.next().intValue());
            }
        }
    }

    /**
     * Order of codes does not matter: the sizes must match and each non-null code in this list
     * must occur somewhere in the other, so [3, 5] equals [5, 3].
     */
    public boolean equals(Object o) {
        boolean equal = true;
        if (o == this) {
            equal = true;
        } else if (!(o instanceof ProviderDomain)) {
            equal = false;
        } else {
            ProviderDomain other = (ProviderDomain) o;
            if (this.domain != other.domain) {
                equal = false;
            } else if (this.providerCodes != null) {
                if (other.providerCodes == null) {
                    equal = false;
                } else if (providerCodes.size() == other.providerCodes.size()) {
                    codes:
                    for (Integer code : this.providerCodes) {
                        if (code == null) {
                            continue;
                        }
                        for (Integer otherCode : other.providerCodes) {
                            if (code.equals(otherCode)) {
                                continue codes;
                            }
                        }
                        equal = false;
                        break;
                    }
                } else {
                    equal = false;
                }
            } else if (other.providerCodes != null) {
                equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        // Domain 2 with three codes gives 31 * 2 + 3 = 65; with a null list it gives 62 - 1 = 61.
        int size = this.providerCodes == null ? -1 : this.providerCodes.size();
        return 31 * this.domain + size;
    }
}
