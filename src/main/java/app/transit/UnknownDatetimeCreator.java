/*
 * Parcel factory that reads nothing and returns the shared Datetime.UNKNOWN, matching
 * UnknownDatetime's empty writeToParcel.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class UnknownDatetimeCreator implements Parcelable.Creator {
	@Override public final Datetime createFromParcel(Parcel parcel) {
		return Datetime.UNKNOWN;
	}

	@Override public final Datetime[] newArray(int size) {
		return new Datetime[size];
	}
}
