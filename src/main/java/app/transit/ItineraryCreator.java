/*
 * Creator for the abstract Itinerary: it allocates typed arrays but throws on any attempt to
 * create an instance.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class ItineraryCreator implements Parcelable.Creator {

	@Override
	public final Object[] newArray(int size) {
		return new Itinerary[size];
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		throw new UnsupportedOperationException();
	}
}
