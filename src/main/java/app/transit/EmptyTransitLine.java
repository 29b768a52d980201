/*
 * A TransitLine that reports itself as not present and serves as TransitLine.EMPTY; it writes
 * nothing to a parcel, its creator returns the shared instance, and only that same object is equal
 * to it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyTransitLine extends TransitLine {

    @Override
    public final boolean isPresent() {
        return false;
    }

    @Override
    public final int compareTo(Object another) {
        // Its unset fields give vehicle code 0 and a null name, so it sorts before named lines
        // that also have code 0.
        final TransitLine rhs = (TransitLine) another;
        return super.compareByCodeAndName(rhs);
    }

    @Override
    public final String toString() {
        return EmptyTransitLine.class.getSimpleName() + "{}";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<TransitLine> CREATOR = new EmptyTransitLineCreator();

    @Override
    public final boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    EmptyTransitLine() {
    }
}
