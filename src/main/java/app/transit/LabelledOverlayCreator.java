/*
 * Parcelable creator that rebuilds a LabelledOverlay through its Parcel constructor and allocates
 * typed arrays of it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class LabelledOverlayCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new LabelledOverlay[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new LabelledOverlay(in);
    }

}
