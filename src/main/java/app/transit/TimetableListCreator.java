/*
 * Parcelable creator that rebuilds a TimetableList through its package-private parcel constructor;
 * it is exposed as TimetableList.CREATOR.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class TimetableListCreator implements Parcelable.Creator {
	@Override
	public final TimetableList[] newArray(int size) {
		return new TimetableList[size];
	}

	@Override
	public final TimetableList createFromParcel(Parcel source) {
		return new TimetableList(source);
	}
}
