/*
 * A parcelable list of ScheduledStop events that reports itself as present; SectionList.EMPTY is a
 * not-present instance holding an immutable empty list.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class SectionList implements Parcelable, Presence {

    private List<ScheduledStop> events;

    public final List<ScheduledStop> getEvents() {
        // Returns the list itself, which stays null when the object was built with the no-argument
        // constructor.
        return events;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelableCollection(dest, this.events, flags);
    }

    public SectionList(Parcel parcel) {
        // Reads the same collection format that writeToParcel writes through ParcelUtils.
        events = ParcelUtils.readParcelableList(parcel, ScheduledStop.class.getClassLoader());
    }

    public SectionList() {
    }

    public SectionList(List<ScheduledStop> events) {
        this.events = events;
    }

    public static final Parcelable.Creator<SectionList> CREATOR = new SectionListCreator();
    public static final SectionList EMPTY = new EmptySectionList(Collections.<ScheduledStop>emptyList());

    @Override
    public boolean isPresent() {
        return true;
    }
}
