/*
 * Holds counts of newly arrived reports and the first important report, and carries them across
 * Parcel boundaries.
 */
package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.fiReport;

import eos.UpdateStatsCreator;

public class UpdateStats implements Parcelable {
    public int numNew;
    public int numNewImportant;
    public int firstType;
    public fiReport firstImportant;
    public long timestamp;
    public int extra;

    public UpdateStats() {
    }

    @Override
    public String toString() {
        // The output leaves out timestamp and extra.
        final String REPORT_FORMAT = "UpdateStats{numnew=%d numnewImportant=%d firstType=%d firstImportant=%s}";
        return String.format(REPORT_FORMAT, this.numNew, this.numNewImportant, 
                this.firstType, this.firstImportant);
    }
    
    /**
     * Fields are read in write order: numNew, numNewImportant, firstImportant, firstType, extra.
     * timestamp is not parcelled, so it is 0 after unparcelling.
     */
    public UpdateStats(Parcel in) {
        this.numNew = in.readInt();
        this.numNewImportant = in.readInt();
        this.firstImportant = in.readParcelable(fiReport.class.getClassLoader());
        this.firstType = in.readInt();
        this.extra = in.readInt();
    }

    @Override /** Flags: {@link #PARCELABLE_WRITE_RETURN_VALUE} */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.numNew);
        dest.writeInt(this.numNewImportant);
        dest.writeParcelable(this.firstImportant, flags);
        dest.writeInt(this.firstType);
        dest.writeInt(this.extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<UpdateStats> CREATOR
            = new UpdateStatsCreator();
}
