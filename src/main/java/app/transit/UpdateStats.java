/*
 * Carries the outcome of one update: counts of new and important reports, the first important
 * report with its type, a total from the deletion step and a timestamp. It implements Parcelable,
 * and UpdateStatsCreator rebuilds it through the Parcel constructor.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

public final class UpdateStats implements Parcelable {

    public long timestamp;

    public int numAll;
	public int numNew;
	public int numNewImportant;

    public BaseSection firstImportant;
    public int firstType;

	@Override
	public final String toString() {
		return String.format("UpdateStats{" +
                "numnew=%d" +
                " numnewImportant=%d" +
                " firstType=%d" +
                " firstImportant=%s" +
                "}", numNew, numNewImportant, firstType, firstImportant);
	}

	public UpdateStats() {
	}

	public final int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: numNew, numNewImportant,
	 * firstImportant, firstType, numAll.
	 */
	public UpdateStats(Parcel parcel) {
		numNew          = parcel.readInt();
        numNewImportant = parcel.readInt();
        firstImportant  = parcel.readParcelable(BaseSection.class.getClassLoader());
        firstType       = parcel.readInt();
        numAll          = parcel. readInt();
	}

	public static final Parcelable.Creator<UpdateStats> CREATOR = new UpdateStatsCreator();

	public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(numNew);
        dest.writeInt(numNewImportant);
        dest.writeParcelable(firstImportant, flags);
        dest.writeInt(firstType);
        dest.writeInt(numAll);
	}

}
