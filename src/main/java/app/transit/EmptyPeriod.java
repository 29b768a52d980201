/*
 * A Period whose isPresent is false. writeToParcel writes nothing, and its creator returns the
 * shared Period.EMPTY, so callers can test isPresent instead of checking for null.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyPeriod extends Period {

    public static final Parcelable.Creator<Period> CREATOR = new EmptyPeriodCreator();

    public EmptyPeriod() {
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean isPresent() {
        return false;
    }

}
