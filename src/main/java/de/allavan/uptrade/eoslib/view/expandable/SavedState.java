/*
 * A Parcelable that carries one expanded flag per list group plus the parent view's own state.
 * writeToParcel and the Parcel constructor must keep the same order: first the boolean array, then
 * the nested parcelable.
 */
package de.allavan.uptrade.eoslib.view.expandable;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedState implements Parcelable {
	final boolean []expandedGroups;
	final Parcelable superState;
	
	public SavedState(boolean[] expandedGroups, Parcelable superState) {
		this.expandedGroups = expandedGroups;
		this.superState = superState;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeBooleanArray(expandedGroups);
		dest.writeParcelable(superState, flags);
	}

	@Override
	public final int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

	public SavedState(Parcel source) {
		this.expandedGroups = source.createBooleanArray();
		// Uses this class's loader to resolve the class of the nested parent state.
		this.superState = source.readParcelable(getClass().getClassLoader());
	}
}
