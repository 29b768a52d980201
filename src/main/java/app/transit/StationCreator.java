package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasse StationCreator.
 */
final class StationCreator implements Parcelable.Creator<Station> {

    /**
     * Methode newArray
     *
     * @param paramInt des Typs int
     *
     * @return app.transit.Station[]
     */
    @Override
    public final Station[] newArray(int paramInt) {
        // Returns an array of the requested size with every slot null.
        return new Station[paramInt];
    }

    /**
     * Methode createFromParcel
     *
     * @param paramParcel des Typs Parcel
     *
     * @return app.transit.Station
     */
    @Override
    public final Station createFromParcel(Parcel paramParcel) {
        // Android calls this to rebuild a Station with its maps from a parcel.
        return new Station(paramParcel);
    }
}
