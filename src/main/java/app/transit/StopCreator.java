/*
 * Rebuilds Stop objects through the parcel constructor; newArray returns a null-filled array.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class StopCreator implements Parcelable.Creator<Stop> {
    @Override
    public final Stop[] newArray(int size) {
        return new Stop[size];
    }

    @Override
    public final Stop createFromParcel(Parcel in) {
        return new Stop(in);
    }
}
