/*
 * Parcelable creator for SavedPlace: it reads instances with the Parcel constructor and allocates
 * SavedPlace arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedPlaceCreator implements Parcelable.Creator {

	@Override
	public final Object[] newArray(int size) {
		return new SavedPlace[size];
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		return new SavedPlace(in);
	}
}
