package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class CoordinatePlaceCreator implements Parcelable.Creator<Place2> {
    @Override
    public final Place2[] newArray(int size) {
        return new Place2[size];
    }

    @Override
    public final Place2 createFromParcel(Parcel in) {
        // Reads through Place3's parcel constructor; Place2 writes nothing extra.
        return new Place2(in);
    }
}
