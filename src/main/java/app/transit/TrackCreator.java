/*
 * Rebuilds Track objects through their Parcel constructor and makes Track arrays for Android's
 * Parcelable machinery.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class TrackCreator implements Parcelable.Creator<Track> {
    @Override
    public final Track[] newArray(int size) {
        return new Track[size];
    }

    @Override
    public final Track createFromParcel(Parcel in) {
        return new Track(in);
    }
}
