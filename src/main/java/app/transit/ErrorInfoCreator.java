/*
 * Parcel creator that rebuilds an ErrorInfo through its parcel constructor and allocates typed
 * arrays of it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class ErrorInfoCreator
implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new ErrorInfo[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new ErrorInfo(in);
    }
}
