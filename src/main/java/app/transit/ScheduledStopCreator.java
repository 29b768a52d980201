/*
 * Android Parcel factory for ScheduledStop, rebuilding instances through its Parcel constructor
 * and allocating typed arrays.
 */
package app.transit;

import android.os.Parcelable;

final class ScheduledStopCreator implements Parcelable.Creator {
	@Override public final ScheduledStop createFromParcel(android.os.Parcel parcel) {
		return new ScheduledStop(parcel);
	}

	@Override public final ScheduledStop[] newArray(int size) {
		return new ScheduledStop[size];
	}
}
