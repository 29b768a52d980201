package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Klasse ScheduleDeviationReport.
 * Diese Klasse ist von der Klasse DisruptionLeg abgeleitet.
 *
 */
public class ScheduleDeviationReport extends DisruptionLeg {

    /**
     * Parcelable-Creator.
     */
    public static final Parcelable.Creator<app.transit.ScheduleDeviationReport> CREATOR;

    /**
     * Der Startzeitpunkt.
     */
    private Datetime begin = null;

    /**
     * Der Endzeitpunkt.
     */
    private Datetime end = null;

    /**
     * Die Liste der zusätzlichen Links.
     */
    private List<Link> additionalLinks = null;

    /**
     * Erzeugt eine leere Instanz dieser Klasse.
     */
    public ScheduleDeviationReport() {
        super();
    }

    static {
        ScheduleDeviationReport.class.getSimpleName();
        // CREATOR is static final, so it has to be assigned in this block.
        CREATOR = new app.transit.ScheduleDeviationReportCreator();
    }

    /**
     * Erzeugt und füllt eine neue Instanz dieser Klasse aus dem gegebenen Parcel.
     *
     * @param paramParcel Ein Parcel.
     */
    public ScheduleDeviationReport(Parcel paramParcel) {
        super(paramParcel);
        // Reads after the parent data in the order begin, end, links, matching writeToParcel.
        this.begin = paramParcel.readParcelable(Datetime.class.getClassLoader());
        this.end = paramParcel.readParcelable(Datetime.class.getClassLoader());
        this.additionalLinks = ParcelUtils.readParcelableList(paramParcel, Link.class.getClassLoader());
    }

    /**
     * Gibt den Startzeitpunkt zurück.
     *
     * @return Der Startzeitpunkt oder {@code Datetime.UNKNOWN}.
     */
    public final Datetime getBegin() {
        // A missing begin becomes Datetime.UNKNOWN, so callers need no null check.
        return this.begin != null ? this.begin : Datetime.UNKNOWN;
    }

    /**
     * Gibt den Endzeitpunkt zurück.
     *
     * @return Der Endzeitpunkt oder {@code Datetime.UNKNOWN}.
     */
    public final Datetime getEnd() {
        return this.end != null ? this.end : Datetime.UNKNOWN;
    }

    /**
     * Gibt die Liste der zusätzlichen Links zurück.
     *
     * @return Eine Liste der zusätzlichen Links, möglicherweise <tt>null</tt>.
     */
    public final List<Link> getAdditionalLinks() {
        // Unlike the dates, this list has no fallback and may be null.
        return this.additionalLinks;
    }

    /**
     * Methode writeToParcel
     *
     * @param paramParcel des Typs Parcel
     * @param paramInt    des Typs int
     */
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);

        // Must stay in the same order as the parcel constructor reads.
        paramParcel.writeParcelable(this.begin, paramInt);
        paramParcel.writeParcelable(this.end, paramInt);
        ParcelUtils.writeParcelableCollection(paramParcel, this.additionalLinks, paramInt);
    }

    /**
     * Methode getTitle
     *
     * @return String
     */
    public final String getTitle() {
        // A new formatter is made on each call, so no SimpleDateFormat state is shared. Month
        // names follow the default locale.
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("d. MMMM yyyy");

        Datetime localDatetime = getEnd();
        // With an end date the title shows a range. Otherwise it shows only the begin date.
        if (localDatetime.isPresent()) {
            return EosApplication.getInstance().getString(R.string.ReportFolder_scheduledeviationreport_date_range, new Object[]{getBegin().format(localSimpleDateFormat), localDatetime.format(localSimpleDateFormat)});
        }

        return EosApplication.getInstance().getString(R.string.ReportFolder_scheduledeviationreport_date, new Object[]{getBegin().format(localSimpleDateFormat)});
    }

    /**
     * Methode getKind
     *
     * @return int
     */
    public final int getKind() {
        // Fixed kind for this report type.
        return 2;
    }
}
