/*
 * Android Parcel factory for Adjustments: rebuilds an instance through its Parcel constructor and
 * allocates typed arrays.
 */
package app.transit;

import android.os.Parcelable;

final class AdjustmentsCreator implements Parcelable.Creator {
	@Override public final Adjustments createFromParcel(android.os.Parcel parcel) {
		return new Adjustments(parcel);
	}

	@Override public final Adjustments[] newArray(int size) {
		return new Adjustments[size];
	}
}
