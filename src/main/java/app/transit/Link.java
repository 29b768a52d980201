/*
 * Parcelable pair of URL and label strings. Both start null with the no-argument constructor. The
 * parcel constructor reads them back in the order writeToParcel writes them.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A labelled web link attached to a report.
 */
public class Link implements Parcelable {

    /**
     * Android looks up the creator through this static field name when it unparcels a Link.
     */
    public static final Parcelable.Creator<Link> CREATOR = new LinkCreator();

    private String url;
    private String label;

    public Link() {
    }

    /**
     * Reads url, then label, as writeToParcel writes them.
     */
    public Link(Parcel in) {
        this.url = in.readString();
        this.label = in.readString();
    }

    public final String getUrl() {
        return url;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as null and comes back null from readString.
        dest.writeString(url);
        dest.writeString(label);
    }
}
