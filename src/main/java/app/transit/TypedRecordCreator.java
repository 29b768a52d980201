/*
 * Android Parcel factory for TypedRecord, rebuilding instances through its Parcel constructor and
 * allocating typed arrays.
 */
package app.transit;

import android.os.Parcelable;

final class TypedRecordCreator implements Parcelable.Creator {
	@Override public final TypedRecord createFromParcel(android.os.Parcel parcel) {
		return new TypedRecord(parcel);
	}

	@Override public final TypedRecord[] newArray(int size) {
		return new TypedRecord[size];
	}
}
