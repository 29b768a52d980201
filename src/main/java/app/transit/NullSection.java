/*
 * A ScheduledStop that reports itself as not present, equals only itself and writes nothing to a
 * parcel; its creator returns the shared ScheduledStop.EMPTY instance.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class NullSection extends ScheduledStop {

    NullSection(AbstractPoint terminus, Datetime scheduledDep) {
        // ScheduledStop keeps the terminus and scheduled departure, but writeToParcel here never
        // writes them.
        super(terminus, scheduledDep);
    }

    @Override
    public final boolean isPresent() {
        return false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<NullSection> CREATOR = new NullSectionCreator();

    @Override
    public final boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public final int hashCode() {
        return 0;
    }
}
