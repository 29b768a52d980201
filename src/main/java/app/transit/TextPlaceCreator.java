package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class TextPlaceCreator implements Parcelable.Creator {
    TextPlaceCreator() {
        
    }

    /**
     * Builds a new TextPlace through the AbstractPoint parcel constructor.
     */
    public final Object createFromParcel(Parcel source) {
        return new TextPlace(source);
    }

    public final Object[] newArray(int size) {
        return new TextPlace[size];
    }
}
