/*
 * Holds an opening-hours table of KmOpening rows together with the annotation strings that parts
 * point to by index. Parceling writes the table and then the annotations, and the Parcel
 * constructor reads them back in that order. NULL_OPENING_HOURS is an invalid sentinel that writes
 * nothing.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.km;

import android.os.Parcel;
import android.os.Parcelable;

import eos.KmNullOpeningHoursCreator;
import eos.KmOpeningHoursCreator;
import app.transit.ParcelUtils;
import eos.Validatable;

public class KmOpeningHours implements Parcelable, Validatable {

	/** Opening and closing times */
	public KmOpening[] table;

	/** Annotations can be referenced by their index from KmOpeningPart */
	public String[] annotations;

	public KmOpeningHours() {}

	@Override
	public boolean isValid() {
		return true;
	}

	// ---------------------------------------------------------------------------
	// PARCELABLE STUFF
	// ---------------------------------------------------------------------------

	public KmOpeningHours(final Parcel source) {
		// Rows are read through KmOpening.CREATOR and its class loader, matching the
		// writeParcelableArray call in writeToParcel.
		table = ParcelUtils.readParcelableArray(source, KmOpening.CREATOR, KmOpening.class.getClassLoader());
		annotations = source.createStringArray();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeParcelableArray(table, flags);
		dest.writeStringArray(annotations);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<KmOpeningHours> CREATOR = new KmOpeningHoursCreator();

	public static final KmOpeningHours NULL_OPENING_HOURS = new KmNullOpeningHours();

	/**
	 * Sentinel type with isValid false, an empty writeToParcel and its own CREATOR; its fields
	 * stay null.
	 */
	public static final class KmNullOpeningHours extends KmOpeningHours {

		@Override
		public final boolean isValid() {
			return false;
		}

		@Override
		public final void writeToParcel(final Parcel dest, final int flag) {
			// no op
		}

		@Override
		public final int describeContents() {
			return 0;
		}

		public static final Parcelable.Creator<KmOpeningHours> CREATOR = new KmNullOpeningHoursCreator();
	}
}
