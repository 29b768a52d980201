/*
 * Android Parcel factory for LocalizedText, rebuilding instances through its Parcel constructor
 * and allocating typed arrays.
 */
package app.transit;

import android.os.Parcelable;

final class LocalizedTextCreator implements Parcelable.Creator {
	@Override public final LocalizedText createFromParcel(android.os.Parcel parcel) {
		return new LocalizedText(parcel);
	}

	@Override public final LocalizedText[] newArray(int size) {
		return new LocalizedText[size];
	}
}
