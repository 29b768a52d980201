/*
 * Read-only list view over a KmScheduleResponse's current schedules that returns each schedule's
 * overview, which TripSchedule.getOverview never gives as null. An index past the array's end
 * throws ArrayIndexOutOfBoundsException.
 */
package app.transit;

import java.util.AbstractList;
import java.util.RandomAccess;

final class ScheduleList
extends AbstractList
implements RandomAccess {
    @Override
    public final int size() {
        return response.getKmSchedules().length;
    }

    @Override
    public final Object get(int index) {
        return response.getKmSchedules()[index].getOverview();
    }


    ScheduleList(KmScheduleResponse response) {
        super();
        this.response = response;
    }

    final KmScheduleResponse response;
}
