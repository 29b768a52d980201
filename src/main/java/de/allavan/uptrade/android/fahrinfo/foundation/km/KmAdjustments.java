/*
 * Holds the set of KmAdjustmentDomain entries and moves it through a Parcel as a typed array.
 * Readers should go through getDomains, which hides a null array. hasOtherDomains scans any array
 * for a domain id other than 1. NULL_ADJUSTMENTS is an invalid sentinel that still carries and
 * writes an empty array.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.km;

import android.os.Parcel;
import android.os.Parcelable;

import eos.KmAdjustmentsCreator;
import eos.Validatable;

import java.util.Arrays;

public class KmAdjustments implements Parcelable, Validatable {

	static {
		KmAdjustments.class.getSimpleName();
	}

	public KmAdjustmentDomain[] domains;

	public KmAdjustments() {
		domains = new KmAdjustmentDomain[0];
	}

	public KmAdjustments(final KmAdjustments other) {
		// The copy shares the other instance's array rather than cloning it, so changes to its
		// elements show in both.
		domains = other.domains;
	}

	public static final KmAdjustments NULL_ADJUSTMENTS = new KmAdjustments() {
		@Override
		public boolean isValid() {
			return false;
		}
	};

	@Override
	public boolean isValid() {
		return true;
	}

	public final KmAdjustmentDomain[] getDomains() {
		// A Parcel read with no array leaves domains null; this returns the shared empty array in
		// that case.
		return domains == null ? KmAdjustmentDomain.EMPTY_ARRAY : domains;
	}

	public static boolean hasOtherDomains(final KmAdjustmentDomain[] domains) {
		for(final KmAdjustmentDomain dom : domains) {
			// Null entries are skipped. For ids [1, 1, 3] the third entry returns true, and an
			// empty array returns false.
			if(dom != null && dom.domain != 1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return super.toString() + Arrays.toString(domains);
	}


	// ---------------------------------------------------------------------------
	// PARCELABLE STUFF
	// ---------------------------------------------------------------------------

	public KmAdjustments(final Parcel source) {
		final Parcelable[] parcelable
		                 = source.readParcelableArray(KmAdjustmentDomain.class.getClassLoader());
		if(parcelable != null) {
			domains = new KmAdjustmentDomain[parcelable.length];
			// Each element read must be a KmAdjustmentDomain, or arraycopy into the typed array
			// throws ArrayStoreException.
			System.arraycopy(parcelable, 0, domains, 0, parcelable.length);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeParcelableArray(domains, flags);
	}

	public static final Parcelable.Creator<KmAdjustments> CREATOR = new KmAdjustmentsCreator();
}
