/*
 * Describes a stop as a Station with a stop id, kind, position index, duration, accessibility and
 * realtime codes. The lines serving the stop and its vehicle type names are fetched from PointDao
 * on first use and cached in fields that are also written to the parcel, so a restored copy skips
 * the lookup. Equality and hash code depend only on the stop id.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Klasse Platform
 * Diese Klasse ist von der Klasse Station abgeleitet.
 *
 */
public class Platform extends Station {

    public static final Parcelable.Creator<Platform> CREATOR;
    /**
     * -1 means no accessibility data and 1 means accessible; any other value reads as not
     * accessible.
     */
    private transient int accessibility;
    /**
     * Null until getLines first loads it.
     */
    private transient List<app.transit.TransitLine> stops;
    private transient List<String> stopNames;
    /**
     * Raw vehicle types from PointDao, kept so that rebuilding stopNames needs no second query.
     */
    private transient List<String> cachedNames;
    private transient int duration;
    private transient int index;
    private transient int kind;
    private transient int realtime;
    private transient int stopId;

    static {
        Platform.class.getSimpleName();
        CREATOR = new PlatformCreator();
    }

    /**
     * Erzeugt einen neuen Eintrag mit den angegebenen Daten.
     */
    public Platform(String id, int kind, String name, String region, GeoPoint position, int stopId, int index,
                    int duration, int accessibility, int realtime) {
        super(id, name, region, position);
        this.stopId = stopId;
        this.kind = kind;
        // The kind is stored here and also handed to setKind; getKind answers from this field.
        setKind(kind);
        // Null makes the first loadStopNames call query PointDao.
        this.cachedNames = null;
        this.index = index;
        this.duration = duration;
        this.accessibility = accessibility;
        this.realtime = realtime;
    }

    /**
     * Method getKind
     *
     * @return int
     */
    public final int getKind() {
        return this.kind;
    }

    /**
     * Methode getStopNames
     *
     * @return java.util.List<java.lang.String>
     */
    public final List<String> getStopNames() {
        // Only kind 0 derives names from vehicle types; other kinds use the inherited list.
        if (this.kind == 0) {
            ensureStopNames();
            return this.stopNames;
        }
        return super.getStopNames();
    }

    /**
     * Methode ensureStopNames
     */
    public final void ensureStopNames() {
        // Loads once; later calls reuse the list, as does a copy restored from a parcel that
        // carried it.
        if (this.stopNames == null) {
            loadStopNames();
        }
    }

    /**
     * Methode getIndex
     *
     * @return int
     */
    public final int getIndex() {
        return this.index;
    }

    /**
     * Methode hasAccessibility
     *
     * @return boolean
     */
    public final boolean hasAccessibility() {
        return this.accessibility != -1;
    }

    /**
     * Methode isAccessible
     *
     * @return boolean
     */
    public final boolean isAccessible() {
        return this.accessibility == 1;
    }

    /**
     * Methode isRealtime
     *
     * @return boolean
     */
    public final boolean isRealtime() {
        // Any value other than 1 counts as not realtime.
        return this.realtime == 1;
    }

    public final List<app.transit.TransitLine> getLines() {
        // Loaded and sorted once per instance in TransitLine's natural order; the same list object
        // is returned on every later call.
        if (this.stops == null) {
            PointDao dao = PointDao.getInstance();
            this.stops = dao.getLinesForPoint(this.stopId);
            Collections.sort(this.stops);
        }
        return this.stops;
    }

    /**
     * Lädt die Namen der Verkehrsmittel, bildet sie über die Konfiguration ab
     * und sortiert sie ohne Duplikate.
     */
    private void loadStopNames() {
        List rawTypes;
        if (this.cachedNames == null) {
            this.cachedNames = PointDao.getInstance().getVehicleTypes(this.stopId);
        }
        CaseMap typeNames = AppConfig.getInstance().getMapping(AppConfig.VEHICLE_TYPE_NAMES);
        rawTypes = ListUtil.wrap(this.cachedNames);
        ArrayList names = new ArrayList(rawTypes.size());

        for (int i = 0; i < rawTypes.size(); i++) {
            // Each raw type is run through the vehicle type mapping, and a mapped name already
            // present is skipped. For raw types A, B, A where B maps to the same name as A, the
            // result holds that name once.
            String name = typeNames.lookupOrSelf((String) rawTypes.get(i));
            if (names.contains(name)) continue;
            names.add(name);
        }
        // Sorted with the application's transport filter as comparator, after duplicates are
        // removed.
        Collections.sort(names, EosApplication.getAppCore().getTransportFilter());
        this.stopNames = names;
    }

    /**
     * Methode equals
     *
     * @param paramObject des Typs Object
     *
     * @return boolean
     */
    public boolean equals(Object paramObject) {
        if (paramObject == this) {
            return true;
        }
        if (paramObject == null) {
            return false;
        }
        if (getClass() != paramObject.getClass()) {
            return false;
        }
        Platform other = (Platform) paramObject;
        // Only the stop id is compared, and the classes must match exactly, so this method never
        // treats an object of another class as equal.
        return this.stopId == other.stopId;
    }

    /**
     * Methode hashCode
     *
     * @return int
     */
    public int hashCode() {
        return this.stopId + 31;
    }

    /**
     * Erzeugt eine neue Instanz aus einem gegebenen Parcel.
     */
    public Platform(Parcel paramParcel) {
        super(paramParcel);
        // Fields are read in exactly the order writeToParcel writes them; reordering either side
        // shifts every later value.
        this.stopId = paramParcel.readInt();
        this.kind = paramParcel.readInt();
        setKind(this.kind);
        this.index = paramParcel.readInt();
        this.duration = paramParcel.readInt();
        this.accessibility = paramParcel.readInt();
        this.realtime = paramParcel.readInt();
        this.stops = ParcelUtils.readParcelableList(paramParcel, TransitLine.class.getClassLoader());
        // A list written as null comes back null, so it is loaded lazily again.
        this.stopNames = paramParcel.createStringArrayList();
        this.cachedNames = paramParcel.createStringArrayList();
    }

    /**
     * Methode writeToParcel
     *
     * @param paramParcel des Typs Parcel
     * @param paramInt    des Typs int
     */
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        // The Station data goes first because Platform(Parcel) reads it through super before its
        // own fields.
        super.writeToParcel(paramParcel, paramInt);
        paramParcel.writeInt(this.stopId);
        paramParcel.writeInt(this.kind);
        paramParcel.writeInt(this.index);
        paramParcel.writeInt(this.duration);
        paramParcel.writeInt(this.accessibility);
        paramParcel.writeInt(this.realtime);
        ParcelUtils.writeParcelableCollection(paramParcel, this.stops, paramInt);
        paramParcel.writeStringList(this.stopNames);
        paramParcel.writeStringList(this.cachedNames);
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
