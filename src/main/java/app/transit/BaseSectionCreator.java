/*
 * Rebuilds BaseSection objects from a parcel for BaseSection.CREATOR and makes typed arrays of
 * them.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseSectionCreator implements Parcelable.Creator<BaseSection> {
    @Override
    public final BaseSection[] newArray(int size) {
        return new BaseSection[size];
    }

    @Override
    public final BaseSection createFromParcel(Parcel in) {
        return new BaseSection(in);
    }
}
