package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates {@link UpdateStats} instances from a {@link Parcel}.
 */
final class UpdateStatsCreator implements Parcelable.Creator<UpdateStats> {
	public final UpdateStats[] newArray(int size) {
		return new UpdateStats[size];
	}

	/**
	 * Delegates to the Parcel constructor of UpdateStats, which defines the read order.
	 */
	public final UpdateStats createFromParcel(Parcel source) {
		return new UpdateStats(source);
	}
}
