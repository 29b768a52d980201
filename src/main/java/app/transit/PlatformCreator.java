package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasse PlatformCreator
 *
 */
final class PlatformCreator implements Parcelable.Creator<Platform> {

    /**
     * Methode newArray
     *
     * @param paramInt des Typs int
     *
     * @return app.transit.Platform[]
     */
    @Override
    public final Platform[] newArray(int paramInt) {
        // Returns an array of the requested size with every slot null.
        return new Platform[paramInt];
    }

    /**
     * Methode createFromParcel
     *
     * @param paramParcel des Typs Parcel
     *
     * @return app.transit.Platform
     */
    @Override
    public final Platform createFromParcel(Parcel paramParcel) {
        // Android calls this to rebuild a Platform. Any lazily built lists that were written
        // travel along with it.
        return new Platform(paramParcel);
    }
}
