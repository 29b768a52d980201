/*
 * Parcelable creator that rebuilds SavedItinerary through its Parcel constructor and allocates
 * typed arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedItineraryCreator implements Parcelable.Creator {

	@Override
	public final Object[] newArray(int size) {
		return new SavedItinerary[size];
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		return new SavedItinerary(in);
	}
}
