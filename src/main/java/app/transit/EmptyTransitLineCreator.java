/*
 * Ignores the parcel contents and returns the shared TransitLine.EMPTY instance; newArray creates
 * arrays whose element type is EmptyTransitLine.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyTransitLineCreator implements Parcelable.Creator<TransitLine> {
    @Override
    public final TransitLine[] newArray(int size) {
        return new EmptyTransitLine[size];
    }

    @Override
    public final TransitLine createFromParcel(Parcel in) {
        return TransitLine.EMPTY;
    }
}
