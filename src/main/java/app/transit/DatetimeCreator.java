/*
 * Android Parcel factory for Datetime, rebuilding instances from a Parcel and allocating typed
 * arrays.
 */
package app.transit;

import android.os.Parcelable;

final class DatetimeCreator implements Parcelable.Creator {
	@Override public final Datetime createFromParcel(android.os.Parcel parcel) {
		return new Datetime(parcel);
	}

	@Override public final Datetime[] newArray(int size) {
		return new Datetime[size];
	}
}
