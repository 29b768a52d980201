/*
 * One time span of an opening row, from begin to end, with indices into the annotations array of
 * the enclosing KmOpeningHours. It is parceled as two ints followed by an int array, and the
 * Parcel constructor reads that same sequence back. NULL_PART is an invalid sentinel that writes
 * nothing.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.km;

import android.os.Parcel;
import android.os.Parcelable;

import eos.KmNullOpeningPartCreator;
import eos.KmOpeningPartCreator;
import eos.Validatable;

public class KmOpeningPart implements Parcelable, Validatable {

	public static final KmOpeningPart[] EMPTY_ARRAY = new KmOpeningPart[0];

	/** Start of the part */
	public int begin;
	/** End of the part */
	public int end;
	/** Each part can be annotated by annotations referenced by their index here */
	public int[] annotationIndices;

	public KmOpeningPart() {
	}

	@Override
	public boolean isValid() {
		return true;
	}

	// ---------------------------------------------------------------------------
	// PARCELABLE STUFF
	// ---------------------------------------------------------------------------

	public KmOpeningPart(final Parcel source) {
		begin = source.readInt();
		end = source.readInt();
		// The int array is read after both ints. Reordering either side breaks this part and every
		// value read after it from the same parcel.
		annotationIndices = source.createIntArray();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(begin);
		dest.writeInt(end);
		dest.writeIntArray(annotationIndices);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<KmOpeningPart> CREATOR = new KmOpeningPartCreator();

	public static final KmOpeningPart NULL_PART = new KmNullOpeningPart();

	/**
	 * Sentinel with isValid false and an empty writeToParcel, declaring its own CREATOR.
	 */
	public static final class KmNullOpeningPart extends KmOpeningPart {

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

		public static final Parcelable.Creator<KmOpeningPart> CREATOR = new KmNullOpeningPartCreator();

	}

}
