package de.allavan.uptrade.android.fahrinfo.foundation.km;

import android.os.Parcel;
import android.os.Parcelable;

import eos.KmAdjustmentDomainCreator;
import app.transit.ParcelUtils;
import eos.Validatable;

import java.util.ArrayList;
import java.util.List;

public class KmAdjustmentDomain implements Parcelable, Validatable {

	public static final KmAdjustmentDomain[] EMPTY_ARRAY = new KmAdjustmentDomain[0];


	/**
	 * @param doms  the domains to search
	 * @param domain  the domain id to look for
	 * @param providerCode  the provider code to look for
	 * @return  whether the provider code is in the list of the first domain with the given id
	 */
	public static boolean containsProviderCode(final KmAdjustmentDomain[] doms,
	                                           final int domain, final int providerCode) {
		// Only the first domain with a matching id is checked; a later entry with the same id is
		// never consulted.
		for(final KmAdjustmentDomain dom : doms) {
			if(dom.domain == domain) {
				final List<Integer> codes = dom.getProviderCodes();
				final int count = codes.size();
				for(int i = 0; i < count; i++) {
					// The element is unboxed, so the codes compare by numeric value.
					if(codes.get(i) == providerCode) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/** The domain id */
	int domain;
	/** A list of provider codes that belong to this domain */
	private List<Integer> providerCodes;

	public KmAdjustmentDomain() {}

	public KmAdjustmentDomain(final int domain, final List<Integer> codes) {
		this.domain = domain;
		providerCodes = codes;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * Lazily creates an empty list, so callers never get null. The field itself is returned, so
	 * changes to it change this domain.
	 */
	public final List<Integer> getProviderCodes() {
		if(providerCodes == null) {
			providerCodes = new ArrayList<Integer>();
		}
		return providerCodes;
	}

	@Override
	public String toString() {
		return "{domain:" + domain + ",providerCodes:" + providerCodes + '}';
	}


	// ---------------------------------------------------------------------------
	// PARCELABLE IMPLEMENTATION
	// ---------------------------------------------------------------------------

	public KmAdjustmentDomain(final Parcel source) {
		// Must read in the order writeToParcel writes: the domain id, then the provider codes.
		domain = source.readInt();
		providerCodes = ParcelUtils.readIntegerList(source);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(domain);
		// A count of -1 stands for a null list and 0 for an empty one, so the two stay distinct in
		// the parcel.
		if(providerCodes == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(providerCodes.size());
			for(final Integer code : providerCodes) {
				dest.writeInt(code);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<KmAdjustmentDomain> CREATOR = new KmAdjustmentDomainCreator();

	static {
		new KmAdjustmentDomain() {
			@Override
			public boolean isValid() {
				return false;
			}
			@Override
			public void writeToParcel(final Parcel dest, final int flags) {
				// nothing
			}
		};
	}

	/**
	 * Compares the domain id and the provider codes of this domain to those of the specified
	 * domain.
	 *
	 * @param object
	 * 		the {@code Object} to compare this {@code KmAdjustmentDomain} to.
	 * @return {@code true} if the specified object is equal to this
	 * {@code KmAdjustmentDomain}; {@code false} otherwise.
	 */
	@Override
	public boolean equals(final Object object) {
		if(object == this) {
			return true;
		}

		if(object == null) {
			return false;
		}

		final KmAdjustmentDomain other = (KmAdjustmentDomain) object;
		if(domain != other.domain) {
			return false;
		} else if(providerCodes != null) {
			if(other.providerCodes == null) {
				return false;
			}

			if(providerCodes.size() != other.providerCodes.size()) {
				return false;
			}

			// Every non-null code here must occur somewhere in the other list. Order is ignored
			// and nulls are skipped. Duplicates are not counted, so with equal sizes [1,1,2]
			// matches [1,2,2].
			OUTER:
			for(Integer fromThis : providerCodes) {
				if(fromThis == null) {
					continue;
				}
				for (Integer fromThat : other.providerCodes) {
					if(fromThis.equals(fromThat)) {
						continue OUTER;
					}
				}
				// nothing matched in other
				return false;
			}
		} else {
			// A null list only equals another null list, not an empty one.
			if(other.providerCodes != null) {
				return false;
			}
		}
		// domain and all providers matched
		return true;
	}
}
