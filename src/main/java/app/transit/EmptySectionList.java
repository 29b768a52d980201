/*
 * A SectionList that reports itself as not present, backing SectionList.EMPTY with an empty event
 * list.
 */
package app.transit;

import java.util.List;

final class EmptySectionList extends SectionList {

    @Override
    public final boolean isPresent() {
        return false;
    }

    EmptySectionList(List<ScheduledStop> events) {
        super(events);
    }
}
