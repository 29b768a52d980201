/*
 * Describes one opening-hours row: a set of day values and the time parts that apply to them, with
 * an invalid NULL_OPENING sentinel. The Parcel constructor reads days and then parts, the same
 * order in which writeToParcel writes them, so the two must change together.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.km;

import android.os.Parcel;
import android.os.Parcelable;

import eos.KmNullOpeningCreator;
import eos.KmOpeningCreator;
import app.transit.ParcelUtils;
import eos.Validatable;

public class KmOpening implements Parcelable, Validatable {

	public static final KmOpening[] EMPTY_ARRAY = new KmOpening[0];

	public int[] days;
	/** Parts of opening days */
	public KmOpeningPart[] parts;

	public KmOpening() {}

	@Override
	public boolean isValid() {
		return true;
	}

	// ---------------------------------------------------------------------------
	// PARCELABLE STUFF
	// ---------------------------------------------------------------------------

	public KmOpening(final Parcel source) {
		days = source.createIntArray();
		// Parts are read through ParcelUtils, which is given the KmOpeningPart creator and that
		// class's loader.
		parts = ParcelUtils.readParcelableArray(source, KmOpeningPart.CREATOR,
		                                       KmOpeningPart.class.getClassLoader());
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeIntArray(days);
		// writeParcelableArray stores each part's class name, so every part,
		// including a placeholder part, is read back through its own creator.
		dest.writeParcelableArray(parts, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<KmOpening> CREATOR = new KmOpeningCreator();

	public static final KmOpening NULL_OPENING = new KmNullOpening();

	/**
	 * Sentinel subtype whose isValid is false and whose writeToParcel writes nothing. It declares
	 * its own CREATOR next to the one on KmOpening.
	 */
	public static final class KmNullOpening extends KmOpening {

		@Override
		public final boolean isValid() {
			return false;
		}

		@Override
		public final void writeToParcel(final Parcel dest, final int flags) {
			// no op
		}

		@Override
		public final int describeContents() {
			return 0;
		}

		public static final Parcelable.Creator<KmOpening> CREATOR = new KmNullOpeningCreator();
	}
}
