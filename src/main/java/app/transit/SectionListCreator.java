/*
 * Rebuilds SectionList objects through their Parcel constructor and makes SectionList arrays for
 * Android's Parcelable machinery.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class SectionListCreator implements Parcelable.Creator<SectionList> {
    @Override
    public final SectionList[] newArray(int size) {
        return new SectionList[size];
    }

    @Override
    public final SectionList createFromParcel(Parcel in) {
        return new SectionList(in);
    }
}
