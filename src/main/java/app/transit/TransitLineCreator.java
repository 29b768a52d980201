/*
 * Rebuilds TransitLine objects through their Parcel constructor and makes TransitLine arrays for
 * Android's Parcelable machinery.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class TransitLineCreator implements Parcelable.Creator<TransitLine> {
    @Override
    public final TransitLine[] newArray(int size) {
        return new TransitLine[size];
    }

    @Override
    public final TransitLine createFromParcel(Parcel in) {
        return new TransitLine(in);
    }
}
