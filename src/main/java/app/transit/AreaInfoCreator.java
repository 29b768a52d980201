/*
 * Android Parcel factory for AreaInfo, rebuilding instances from a Parcel and creating typed
 * arrays.
 */
package app.transit;

import android.os.Parcelable;

final class AreaInfoCreator implements Parcelable.Creator {
	@Override public final AreaInfo createFromParcel(android.os.Parcel parcel) {
		return new AreaInfo(parcel);
	}

	@Override public final AreaInfo[] newArray(int size) {
		return new AreaInfo[size];
	}
}
