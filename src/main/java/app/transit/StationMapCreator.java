package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasse StationMapCreator
 */
final class StationMapCreator implements Parcelable.Creator<StationMap> {

    /**
     * Methode newArray
     *
     * @param paramInt des Typs int
     *
     * @return app.transit.StationMap[]
     */
    @Override
    public final StationMap[] newArray(int paramInt) {
        // Returns an array of the requested size with every slot null.
        return new StationMap[paramInt];
    }

    /**
     * Methode createFromParcel
     *
     * @param paramParcel des Typs Parcel
     *
     * @return app.transit.StationMap
     */
    @Override
    public final StationMap createFromParcel(Parcel paramParcel) {
        // Android calls this to rebuild a StationMap from a parcel.
        return new StationMap(paramParcel);
    }
}
