/*
 * Parcelable creator that rebuilds ScheduledItinerary views, with their response and schedule
 * index, and allocates typed arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class ScheduledItineraryCreator implements Parcelable.Creator {

	@Override
	public final Object[] newArray(int size) {
		return new ScheduledItinerary[size];
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		return new ScheduledItinerary(in);
	}
}
