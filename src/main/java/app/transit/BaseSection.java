/*
 * A parcelable report with an id, texts, an importance flag and a list of TransitLine entries,
 * restored through BaseSectionCreator. The Parcel constructor and writeToParcel must keep the same
 * field order. The date, link, kind and involved-line accessors return fixed defaults here, and
 * subclasses override them.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * A report (live notice) of the report folder; DisruptionLeg and ScheduleDeviationReport add
 * lines and validity dates. The field names are the JSON keys.
 */
public class BaseSection implements Parcelable {

    /**
     * Android finds this static field by name to rebuild reports from a parcel.
     */
    public static final Parcelable.Creator<BaseSection> CREATOR = new BaseSectionCreator();

    private String reportId;
    private String title;
    private String summary;
    private String message;
    private String remark;
    private String footer;
    private boolean important;
    private List<TransitLine> stops;

    public BaseSection() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public BaseSection(Parcel in) {
        this.reportId = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.message = in.readString();
        this.remark = in.readString();
        this.footer = in.readString();
        // The flag travels as an int, 1 for true and 0 for false, because the writes use writeInt.
        this.important = in.readInt() != 0;
        // Needs TransitLine's class loader to rebuild the list elements.
        this.stops = ParcelUtils.readParcelableList(in, TransitLine.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reportId);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(message);
        dest.writeString(remark);
        dest.writeString(footer);
        dest.writeInt(important ? 1 : 0);
        // Must stay the last write, matching the list read that ends the Parcel constructor.
        ParcelUtils.writeParcelableCollection(dest, stops, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getReportId() {
        return reportId;
    }

    public String getTitle() {
        return title;
    }

    public final String getSummary() {
        return summary;
    }

    public final String getMessage() {
        return message;
    }

    public final String getRemark() {
        return remark;
    }

    public final String getFooter() {
        return footer;
    }

    public final boolean isImportant() {
        return important;
    }

    /**
     * The lines this report concerns, never null.
     */
    public final List<TransitLine> getStops() {
        // Goes through ListUtil.nonNull, so callers need no null check even when the JSON had no
        // lines.
        return ListUtil.nonNull(stops);
    }

    public List<TransitLine> getInvolvedLines() {
        return Collections.emptyList();
    }

    /**
     * Start of validity; UNKNOWN (stored as 0, open) unless a subclass knows it.
     */
    public Datetime getBegin() {
        return Datetime.UNKNOWN;
    }

    public Datetime getEnd() {
        return Datetime.UNKNOWN;
    }

    /**
     * Returns null rather than an empty list, so callers must check for null.
     */
    public List<Link> getAdditionalLinks() {
        return null;
    }

    public int getKind() {
        return 0;
    }

    /**
     * Only reports with an id can be stored.
     */
    public final boolean isValid() {
        // Tests only the id; a report with no texts at all still counts as valid.
        return reportId != null;
    }
}
