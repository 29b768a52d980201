/*
 * Itinerary made of several itineraries, each tagged with a state id when it is added and kept
 * sorted by TimetableComparator. Reads such as points, desired time, adjustments and options come
 * from the selected item: the first one added or, after reading from a parcel, the one with id 0.
 * The matching setters throw. getEntries exposes one overview per item through a live
 * TimetableListView, and normalizeIndex and unmapIndex translate between list positions and state
 * ids, because sorting moves items away from their ids.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Itinerary that wraps several timetables and delegates to the selected one.
 */
public class TimetableList extends Itinerary {

    public static final Parcelable.Creator<TimetableList> CREATOR = new TimetableListCreator();
    private static final String TAG = TimetableList.class.getSimpleName();
    /**
     * Built once and needs no invalidation, because TimetableListView reads items on every call.
     */
    private transient List<Trip> cachedSegments;
    private transient Itinerary selected = Itinerary.EMPTY;
    final List<Itinerary> items = new ArrayList<Itinerary>();

    public TimetableList() {
    }

    TimetableList(Parcel in) {
        super(in);
        // Read after the superclass fields, in the same order that writeToParcel writes them.
        List<Itinerary> src = ParcelUtils.readParcelableList(in, Itinerary.class.getClassLoader());
        if (ListUtil.nonNull(src).size() > 0) {
            items.addAll(src);
            selected = findById(0);
            sortItems();
        }
    }

    public final void add(Itinerary item) {
        // The id is the count before adding, so ids run 0, 1, 2 in the order items are added, even
        // when sorting reorders the list.
        item.setState(items.size());
        item.setParent(this);
        items.add(item);
        if (!selected.isPresent()) {
            selected = item;
        }
        sortItems();
    }

    @Override
    public final void setPoint(Itinerary item, int type) {
        // type is a state id. Example: if sorting put id 1 at position 0, unmapIndex(1) is 0, and
        // the replacement goes there and keeps id 1.
        int idx = unmapIndex(type);
        // A negative index leaves the list unchanged.
        if (idx >= 0) {
            item.setState(type);
            item.setParent(this);
            // If the replaced item was the selected one, the replacement takes over the selection.
            if (items.remove(idx) == selected) {
                selected = item;
            }
            items.add(idx, item);
            // Sorted again because the new item may compare differently from the old one.
            sortItems();
        }
    }

    private void sortItems() {
        Collections.sort(items, new TimetableComparator());
    }

    @Override
    public final int normalizeIndex(int idx) {
        // Maps a list position to a state id, the inverse of unmapIndex.
        return items.get(idx).getState();
    }

    @Override
    public final int unmapIndex(int type) {
        // Maps a state id to a position; for an id that no item has, findById returns EMPTY, and
        // indexOf looks that up instead.
        return items.indexOf(findById(type));
    }

    @Override
    public final void setPoint(AbstractPoint point, int type) {
        throw new UnsupportedOperationException(
                "cannot set desired-datetime inside TimetableListWrapper");
    }

    @Override
    public final AbstractPoint getPoint(int type) {
        return selected.getPoint(type);
    }

    @Override
    public final Datetime getDesiredDatetime() {
        return selected.getDesiredDatetime();
    }

    @Override
    public final void setDesiredDatetime(Datetime datetime) {
        throw new UnsupportedOperationException(
                "cannot set desired-datetime inside TimetableListWrapper");
    }

    @Override
    public final Adjustments getAdjustments() {
        return selected.getAdjustments();
    }

    @Override
    public final void setAdjustments(Adjustments adjustments) {
        throw new UnsupportedOperationException("cannot set a adjustments inside TimetableListWrapper");
    }

    @Override
    public final boolean hasAdjustments() {
        return selected.hasAdjustments();
    }

    @Override
    public final List<Trip> getEntries() {

        List<Trip> entries = cachedSegments;
        if (entries != null) {
            return entries;
        }
        entries = new TimetableListView(this);
        cachedSegments = entries;
        return entries;
    }

    @Override
    public final TripSchedule getSchedule(int timetableIdx) {
        // Each wrapped itinerary contributes only its first schedule, so timetableIdx picks the
        // item by list position.
        return getSubItinerary(timetableIdx).getSchedule(0);
    }

    @Override
    public final Itinerary getSubItinerary(int idx) {
        Itinerary timetable = items.get(idx);
        // Setting this list as parent lets TimetableCallback reach it through getParent and write
        // updates back with setPoint.
        Itinerary rsp = timetable.getSubItinerary(0);
        rsp.setParent(this);
        return rsp;
    }

    private Itinerary findById(int id) {
        for (Itinerary item : items) {
            if (item.getState() == id) {
                return item;
            }
        }
        return Itinerary.EMPTY;
    }

    @Override
    public final int getDomain() {
        // Always 0, which makes TimetableFragment hide the earlier/later controls.
        return 0;
    }

    @Override
    public final ProviderDomainList getOptions() {
        return selected.getOptions();
    }

    @Override
    public final void setOptions(ProviderDomainList options) {
        throw new UnsupportedOperationException();

    }

    @Override
    public final List<AbstractPoint> getVerifiedPoints(int type) {
        return Collections.emptyList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Only items are written; on reading, the constructor sets selected again, and the entries
        // view is built on first use.
        ParcelUtils.writeParcelableCollection(dest, items, flags);
    }

    @Override
    public final void clearVerifiedPoints() {
        items.clear();
        // reset does the same, dropping every item and the selection.
        selected = Itinerary.EMPTY;
    }

    @Override
    public final void reset() {
        clearVerifiedPoints();
    }

    @Override
    public final void copyFrom(Itinerary otherItinerary) {
        throw new UnsupportedOperationException();
    }
}
