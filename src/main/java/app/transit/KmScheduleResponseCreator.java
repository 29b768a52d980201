/*
 * Parcel creator that rebuilds a KmScheduleResponse through its parcel constructor and allocates
 * typed arrays of it.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class KmScheduleResponseCreator
implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new KmScheduleResponse[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new KmScheduleResponse(in);
    }
}
