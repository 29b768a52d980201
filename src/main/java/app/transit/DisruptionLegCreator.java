/*
 * Rebuilds DisruptionLeg objects from a Parcel through their Parcel constructor, and makes arrays
 * of them for Android's Parcelable machinery.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class DisruptionLegCreator implements Parcelable.Creator<DisruptionLeg> {
    @Override
    public final DisruptionLeg[] newArray(int size) {
        return new DisruptionLeg[size];
    }

    @Override
    public final DisruptionLeg createFromParcel(Parcel in) {
        return new DisruptionLeg(in);
    }
}
