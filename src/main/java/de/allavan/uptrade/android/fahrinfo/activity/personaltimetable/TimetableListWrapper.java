/*
 * Presents a list of timetables as one Timetable. Reads such as points, desired date-time,
 * adjustments and validity go to the `selected` entry, while the setters shown and addTimetable
 * throw UnsupportedOperationException. Entries are identified by their `index` field, not by list
 * position. findByIndex turns an index into an entry, findPosition turns it into a list position,
 * and sortTimetables reorders the list after a replacement or unparcelling. Parcelling writes the
 * superclass state and then the list; `selected` and the trip cache are transient, so they are not
 * written.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.km.KmAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.km.kmSchedule;

import app.transit.TimetableComparator;
import eos.WrapperTripList;
import eos.TimetableListWrapperCreator;
import app.transit.ListUtil;
import app.transit.ParcelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimetableListWrapper extends Timetable {
    @SuppressWarnings("hiding")
    private static final String LOG_TAG = TimetableListWrapper.class.getSimpleName();

    public final List<Timetable> timetables = new ArrayList<Timetable>();
    /**
     * Starts as Timetable.EMPTY, so the delegating getters always have an object to call before
     * anything is selected; clear() puts it back.
     */
    public transient Timetable selected = Timetable.EMPTY;
    
    public TimetableListWrapper() {}
    
    @Override
    public final void replaceTimetable(Timetable tt, int d_Index) {
        // A negative position means no entry carries d_Index, and then nothing is replaced.
        int i_Index = findPosition(d_Index);
        if (i_Index >= 0) {
            // The new timetable takes over the replaced entry's index and gets this wrapper as
            // parent, so a later findPosition(d_Index) finds it.
            tt.index = d_Index;
            tt.parent = this;
            timetables.remove(i_Index);
            timetables.add(i_Index, tt);
            // The list is re-sorted after the swap, so list positions read before this call may
            // now point to other entries.
            sortTimetables();
        }
    }
    
    public final void sortTimetables() {
        Collections.sort(timetables, new TimetableComparator());
    }

    @Override
    public final int getIndexAt(int i_Index) {
        // i_Index is a list position and the result is the entry's own index; after sorting,
        // position 0 may hold index 3.
        return timetables.get(i_Index).index;
    }

    @Override
    public final int findPosition(int d_Index) {
        // indexOf compares with equals.
        return timetables.indexOf(findByIndex(d_Index));
    }

    @Override
    public final void setPoint(fiPoint point, int position) {
        throw new UnsupportedOperationException("cannot set desired-datetime inside TimetableListWrapper");
    }

    @Override
    public final fiPoint getPoint(int position) {
        return selected.getPoint(position);
    }

    @Override
    public final fiDateTime getDesiredDateTime() {
        return selected.getDesiredDateTime();
    }

    @Override
    public final void setDesiredDateTime(fiDateTime datetime) {
        throw new UnsupportedOperationException("cannot set desired-datetime inside TimetableListWrapper");
    }
    
    @Override
    public final fiAdjustments getAdjustments() {
        return selected.getAdjustments();
    }
    
    @Override
    public final void setAdjustments(fiAdjustments adj) {
        throw new UnsupportedOperationException("cannot set a adjustments inside TimetableListWrapper");
    }

    @Override
    public final boolean isValid() {
        return selected.isValid();
    }
    
    private transient List<fiTrip> cachedTrips;

    @Override
    public final List<fiTrip> getTrips() {
        List<fiTrip> ret;
        // The WrapperTripList view over this wrapper is built on the first call and reused. The
        // cache is transient, so it is rebuilt after unparcelling.
        if (this.cachedTrips != null) ret = this.cachedTrips;
        else {
            ret = new WrapperTripList(this);
            this.cachedTrips = ret;
        }
        return ret;
    }

    @Override
    public final kmSchedule getSchedule(int selected) {
        // The parameter hides the `selected` field: it is a list position, and the result is that
        // entry's schedule 0.
        return getTimetable(selected).getSchedule(0);
    }

    @Override
    public final int getType() {
        return 0;
    }
    
    @Override
    public final Timetable getTimetable(int selected) {
        // Looks up by list position, not by index. An out-of-range value makes List.get throw
        // IndexOutOfBoundsException.
        Timetable tt = timetables.get(selected).getTimetable(0);
        tt.parent = this;
        return tt;
    }
    
    private Timetable findByIndex(int d_Index) {
        for (Timetable tt : timetables) {
            if (tt.index == d_Index) {
                return tt;
            }
        }
        // Returns Timetable.EMPTY instead of null when nothing matches, so callers can always call
        // methods on the result.
        return Timetable.EMPTY;
    }
    
    @Override
    public final KmAdjustments getKmAdjustments() {
        return this.selected.getKmAdjustments();
    }
    
    @Override
    public final void setKmAdjustments(KmAdjustments adjustments) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final List<fiPoint> getPoints(int selected) {
        // Always an empty, immutable list, whatever the argument.
        return Collections.emptyList();
    }

    @Override
    public final void clear() {
        timetables.clear();
        selected = Timetable.EMPTY;
    }

    @Override
    public final void reset() {
        clear();
    }

    @Override
    public final void addTimetable(Timetable newTimetable) {
        throw new UnsupportedOperationException();
    }
    
    // PARCELABLE
    
    public TimetableListWrapper(Parcel in) {
        // The superclass reads its part first; this order must match writeToParcel.
        super(in);
        List<Timetable> tempTimetables = ListUtil.nonNull(ParcelUtils.readParcelableList(in,
                Timetable.class.getClassLoader()));
        if (tempTimetables.size() > 0) {
            timetables.addAll(tempTimetables);
            // The entry with index 0 is chosen before sorting. If no entry has index 0, `selected`
            // becomes Timetable.EMPTY. An empty list also leaves it as EMPTY.
            selected = findByIndex(0);
            sortTimetables();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is written after the superclass data, which is the order the Parcel constructor
        // reads in.
        ParcelUtils.writeParcelableCollection(dest, timetables, flags);
    }
    
    public static final Parcelable.Creator<TimetableListWrapper> CREATOR
            = new TimetableListWrapperCreator();
}
