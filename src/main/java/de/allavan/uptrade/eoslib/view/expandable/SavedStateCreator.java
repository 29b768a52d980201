/*
 * Lets Android rebuild SavedState objects from a Parcel through the CREATOR field, and creates
 * typed arrays of them.
 */
package de.allavan.uptrade.eoslib.view.expandable;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray (int size) {
        return new SavedState[size];
    }

    @Override
    public final Object createFromParcel (Parcel source) {
        return new SavedState(source);
    }
}
