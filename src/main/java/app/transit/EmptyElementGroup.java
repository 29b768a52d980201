/*
 * Empty group that is unlocated and non-persistent, equal only to itself, hashing to 0 and writing
 * nothing when parceled.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyElementGroup extends ElementGroup {

    EmptyElementGroup() {
        super(false, false);
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }

    @Override
    public final boolean equals(Object o) {
        return o == this;
    }

    @Override
    public final int computeHash() {
        return 0;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes no bytes; its creator returns ElementGroup.EMPTY without reading, so the parcel stays
     * aligned.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {}

    public static final Parcelable.Creator<EmptyElementGroup> CREATOR = new EmptyElementGroupCreator();

}
