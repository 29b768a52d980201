package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasse ScheduleDeviationReportCreator
 */
final class ScheduleDeviationReportCreator implements Parcelable.Creator<ScheduleDeviationReport> {

    /**
     * Methode newArray
     *
     * @param paramInt des Typs int
     *
     * @return app.transit.ScheduleDeviationReport[]
     */
    @Override
    public final ScheduleDeviationReport[] newArray(int paramInt) {
        // Returns an array of the requested size with every slot null.
        return new ScheduleDeviationReport[paramInt];
    }

    /**
     * Methode createFromParcel
     *
     * @param paramParcel des Typs Parcel
     *
     * @return app.transit.ScheduleDeviationReport
     */
    @Override
    public final ScheduleDeviationReport createFromParcel(Parcel paramParcel) {
        // Android calls this to rebuild a report from a parcel.
        return new ScheduleDeviationReport(paramParcel);
    }
}
