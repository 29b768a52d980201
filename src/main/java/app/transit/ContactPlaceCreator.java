/*
 * Android Parcel factory for ContactPlace, rebuilding instances through its Parcel constructor and
 * allocating typed arrays.
 */
package app.transit;

import android.os.Parcelable;

final class ContactPlaceCreator implements Parcelable.Creator {
	@Override public final ContactPlace createFromParcel(android.os.Parcel parcel) {
		return new ContactPlace(parcel);
	}

	@Override public final ContactPlace[] newArray(int size) {
		return new ContactPlace[size];
	}
}
