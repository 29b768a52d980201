/*
 * Placeholder time fixed at the epoch that is not present, equals only itself and hashes to 0. It
 * writes nothing to a Parcel, and its own CREATOR returns the shared UNKNOWN instance.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class UnknownDatetime extends Datetime {
	public static final Parcelable.Creator<Datetime> CREATOR = new UnknownDatetimeCreator();
	
	UnknownDatetime() {
		super(EPOCH);
	}
	
	@Override
	public final String toString() {
		return UnknownDatetime.class.getSimpleName() + "{}";
	}
	
	@Override public final boolean isPresent() { return false; }
	/**
	 * Compares by the epoch date, so it sorts before any later time.
	 */
	@Override public final int compareTo(Object rhs) { return super.compareDatetime((Datetime)rhs); }
	@Override public final int describeContents() { return 0; }
	@Override public final void writeToParcel(Parcel dest, int flags) { }
	@Override public final boolean equals(Object thatObject) { return thatObject == this; } 
	@Override public final int hashCode() { return 0; } 
}
