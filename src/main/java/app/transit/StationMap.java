package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasse StationMap beschreibt einen Plan einer Station.
 */
public class StationMap implements Parcelable {
    public static Parcelable.Creator<StationMap> CREATOR;

    /**
     * Die Dateigröße.
     */
    private int fileSize;

    /**
     * Der Name des Plans.
     */
    private String mapName;
    /**
     * Der Dateiname.
     */
    private String fileName;
    /**
     * Der MIME-Typ.
     */
    private String mimeType;

    static {
        StationMap.class.getSimpleName();
        // CREATOR is assigned here, in the class's static initialiser.
        CREATOR = new StationMapCreator();
    }

    /**
     * Erzeugt eine neue Instanz dieser Klasse.
     */
    public StationMap() {
        super();
    }

    /**
     * Erzeugt und füllt eine neue Instanz dieser Klasse von der gegebenen Parcel.
     */
    public StationMap(Parcel paramParcel) {
        super();
        ParcelUtils.checkNotEmpty(paramParcel);

        // The read order is fileSize, mapName, fileName, mimeType, matching writeToParcel. The
        // strings may come back null.
        this.fileSize = paramParcel.readInt();
        this.mapName = paramParcel.readString();
        this.fileName = paramParcel.readString();
        this.mimeType = paramParcel.readString();
    }

    /**
     * Methode writeToParcel
     *
     * @param paramParcel des Typs Parcel
     * @param paramInt    des Typs int
     */
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        // Must stay in the same order as the parcel constructor reads.
        paramParcel.writeInt(this.fileSize);
        paramParcel.writeString(this.mapName);
        paramParcel.writeString(this.fileName);
        paramParcel.writeString(this.mimeType);
    }

    /**
     * Methode describeContents
     *
     * @return int
     */
    public int describeContents() {
        return 0;
    }
}
