/*
 * Rebuilds FootLeg objects through their Parcel constructor and makes FootLeg arrays for Android's
 * Parcelable machinery.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class FootLegCreator implements Parcelable.Creator<FootLeg> {
    @Override
    public final FootLeg[] newArray(int size) {
        return new FootLeg[size];
    }

    @Override
    public final FootLeg createFromParcel(Parcel in) {
        return new FootLeg(in);
    }
}
