package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Eine Station mit den Plänen,
 * die zu diesem Punkt gehören.
 */
public class Station extends AbstractPoint {

    /**
     * Parcelable-Creator dieser Klasse.
     */
    public static final Parcelable.Creator<app.transit.Station> CREATOR;

    /**
     * Die Pläne der Station.
     */
    private List<StationMap> stationMaps;

    static {
        // CREATOR is static final, so it has to be assigned in this block.
        CREATOR = new app.transit.StationCreator();
    }

    /**
     * Erzeugt eine neue Station dieser Klasse.
     */
    public Station() {
        // All names, the position and the map list start as null.
        this(null, null, null, null);
    }

    /**
     * Erzeugt eine neue Station dieser Klasse.
     */
    public Station(String id, String name, String region, GeoPoint position) {
        this(id, name, region, position, null);
    }

    /**
     * Methode Station
     *
     * @param id  des Typs String
     * @param name  des Typs String
     * @param region  des Typs String
     * @param position des Typs GeoPoint
     * @param stationMaps     des Typs List<StationMap>
     */
    public Station(String id, String name, String region, GeoPoint position, List<app.transit.StationMap> stationMaps) {
        super(id, name, region, position);

        // The given list is stored as is, so later changes to it show through.
        this.stationMaps = stationMaps;
    }


    /**
     * Setzt die Pläne der Station.
     *
     * @param maps Pläne, die zu diesem Punkt gehören.
     */
    public final void setStationMaps(List<app.transit.StationMap> maps) {
        this.stationMaps = maps;
    }


    @Override
    public boolean equals(Object paramObject) {
        if (paramObject == this) {
            return true;
        }
        // The cast below depends on super.equals rejecting any object that is not a Station.
        if (!super.equals(paramObject)) {
            return false;
        }

        app.transit.Station other = (app.transit.Station) paramObject;
        // Compares the inherited hash only. The station maps do not affect equality.
        return hashCode() == other.hashCode();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Erzeugt und füllt eine neue Instanz dieser Klasse aus dem gegebenen Parcel.
     */
    public Station(Parcel paramParcel) {
        super(paramParcel);

        // The maps follow the AbstractPoint data, in the same order as writeToParcel.
        this.stationMaps = ParcelUtils.readParcelableList(paramParcel, StationMap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);

        ParcelUtils.writeParcelableCollection(paramParcel, this.stationMaps, paramInt);
    }
      /**
     * Methode describeContents
     *
     * @return int
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Methode getKind
     *
     * @return int
     */
    public int getKind() {
        // A plain station is kind 0. Platform overrides this with its stored kind.
        return 0;
    }

}
