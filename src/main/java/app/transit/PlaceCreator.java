/*
 * Android Parcel factory for Place, rebuilding instances from a Parcel and creating typed arrays.
 */
package app.transit;

import android.os.Parcelable;

final class PlaceCreator implements Parcelable.Creator {
	@Override public final Place createFromParcel(android.os.Parcel parcel) {
		return new Place(parcel);
	}

	@Override public final Place[] newArray(int size) {
		return new Place[size];
	}	
}
