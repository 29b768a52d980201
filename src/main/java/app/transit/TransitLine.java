/*
 * Describes one transit line and resolves its display colors from the app configuration. Colors
 * are looked up first in line color tables keyed by vehicle type and name, then in vehicle type
 * tables, each also tried with a mapped vehicle type, and last an entry for the line id in a
 * matching table can override the result. Lines sort by vehicle code and then by name, can be
 * flattened into a Parcel, and TransitLine.EMPTY stands in for a missing line.
 */
package app.transit;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Line with id, name, vehicle type and code, direction and terminus. Getters turn null strings
 * into "" and a null terminus into AbstractPoint.EMPTY.
 */
public class TransitLine implements Parcelable, Presence, Comparable {

    private String lineId;
    private String name;
    private String vehicleType;
    private int vehicleCode;
    private String direction;
    private AbstractPoint terminus;

    static final String TAG = TransitLine.class.getSimpleName();

    @Override
    public int compareTo(Object another) {
        // An argument that is not a TransitLine makes this cast throw ClassCastException.
        final TransitLine rhs = (TransitLine) another;
        return this.compareByCodeAndName(rhs);
    }

    public final String getName() {
        return name == null ? "" : name;
    }

    public final String getLineId() {
        return lineId == null ? "" : lineId;
    }

    public final String getVehicleType() {
        return vehicleType == null ? "" : vehicleType;
    }

    public final int getVehicleCode() {
        return vehicleCode;
    }

    public final AbstractPoint getTerminus() {
        return terminus == null ? AbstractPoint.EMPTY : terminus;
    }

    public final int getColor() {
        // Parses the resolved hex string, so a configured entry must be in a form Color.parseColor
        // accepts, such as #RRGGBB.
        return Color.parseColor(this.getColorHex());
    }

    public final int getTextColor() {
        return Color.parseColor(this.getTextColorHex());
    }

    public final String getColorHex() {
        // Falls back to #000000 when nothing is configured; the text color falls back to #FFFFFF.
        return resolveColor("LineColors", "VehicleTypeColors", "#000000");
    }

    public final String getTextColorHex() {
        return resolveColor("LineTextColors", "VehicleTypeTextColors", "#FFFFFF");
    }

    private String resolveColor(String firstKey, String secondKey, String def) {
        final AppConfig appCfg = AppConfig.getInstance();
        // When the vehicle type mapping exists, its result for vehicleType is tried as a second
        // key at each level.
        final CaseMap vehMap = appCfg.getCaseMap(AppConfig.VEHICLE_TYPE_MAPPING);
        String mappedVehicleType = null;
        // Without the mapping, mappedVehicleType stays null and both mapped-type lookups are skipped.
        if (vehMap != null) {
            mappedVehicleType = vehMap.lookupOrSelf(vehicleType);
        }
        // The line name is converted with AppConfig.toKey before it is used as a key, while the
        // vehicle type is used as it stands.
        final String nameKey = AppConfig.toKey(name);
        // For firstKey LineColors the order is LineColors/type/name, LineColors/mapped/name,
        // VehicleTypeColors/type, then VehicleTypeColors/mapped, and the first hit wins.
        String result = lookupColor(firstKey, vehicleType, nameKey);
        if (result == null && mappedVehicleType != null) {
            result = lookupColor(firstKey, mappedVehicleType, nameKey);
        }
        if (result == null) {
            result = lookupColor(secondKey, vehicleType);
        }
        if (result == null && mappedVehicleType != null) {
            result = lookupColor(secondKey, mappedVehicleType);
        }

        // A non-empty entry for the line id in the matching table takes precedence.
        if (appCfg.getTableValue("LineIdMatchingTable", lineId, "LineColor") != null && firstKey.equals("LineColors")) {
            if (!appCfg.getTableValue("LineIdMatchingTable", lineId, "LineColor").toString().isEmpty()) {
                result = appCfg.getTableValue("LineIdMatchingTable", lineId, "LineColor").toString();
            }
        } else if (appCfg.getTableValue("LineIdMatchingTable", lineId, "TextColor") != null && firstKey.equals("LineTextColors")) {
            if (!appCfg.getTableValue("LineIdMatchingTable", lineId, "TextColor").toString().isEmpty()) {
                result = appCfg.getTableValue("LineIdMatchingTable", lineId, "TextColor").toString();
            }
        }

        if (result != null) {
            // Table values may lack the leading #, so it is added here; for example 00A0E0 becomes
            // #00A0E0.
            if (!result.startsWith("#")) {
                result = "#" + result;
            }
            return result;
        }
        return def;
    }

    private static String lookupColor(String... keys) {
        try {
            // The keys form a path into the configuration; a missing entry raises LookupException,
            // which becomes null so the caller moves on to the next level.
            String result = (String) AppConfig.getInstance().getValue(keys);
            if (!result.startsWith("#")) {
                result = "#" + result;
            }
            return result;
        } catch (LookupException e) {
            return null;
        }
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public final void setVehicleCode(int vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor: code, id, type, name, direction,
        // terminus.
        dest.writeInt(this.vehicleCode);
        dest.writeString(this.lineId);
        dest.writeString(this.vehicleType);
        dest.writeString(this.name);
        dest.writeString(this.direction);
        dest.writeParcelable(this.terminus, flags);
    }

    public TransitLine(Parcel parcel) {
        ParcelUtils.checkNotEmpty(parcel);
        vehicleCode = parcel.readInt();
        lineId = parcel.readString();
        vehicleType = parcel.readString();
        name = parcel.readString();
        direction = parcel.readString();
        // readParcelable gives null when null was written, so terminus can be null after reading.
        terminus = parcel.readParcelable(AbstractPoint.class.getClassLoader());
    }

    public TransitLine() {
    }

    public static final Parcelable.Creator<TransitLine> CREATOR = new TransitLineCreator();
    public static final TransitLine EMPTY = new EmptyTransitLine();

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        // Because the class must match exactly, a TransitLine never equals an EmptyTransitLine or
        // an instance of another subclass.
        if (this.getClass() != obj.getClass()) return false;
        final TransitLine rhs = (TransitLine) obj;
        if (!Equality.equal(this.lineId, rhs.lineId)) return false;
        if (!Equality.equal(this.name, rhs.name)) return false;
        if (!Equality.equal(this.vehicleType, rhs.vehicleType)) return false;
        if (this.vehicleCode != rhs.vehicleCode) return false;
        if (!Equality.equal(this.direction, rhs.direction)) return false;

        return Equality.equal(this.terminus, rhs.terminus);
    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals, so equal lines get equal hashes.
        int result = 31 + (this.lineId != null ? this.lineId.hashCode() : 0);
        result = result * 31 + (this.name != null ? this.name.hashCode() : 0);
        result = result * 31 + (this.vehicleType != null ? this.vehicleType.hashCode() : 1);
        result = result * 31 + this.vehicleCode;
        result = result * 31 + (this.direction != null ? this.direction.hashCode() : 0);
        result = result * 31 + (this.terminus != null ? this.terminus.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return TransitLine.class.getSimpleName() +
                "{" +
                "name=" + this.name +
                "}";
    }

    public final int compareByCodeAndName(TransitLine rhs) {
        // Lower vehicle codes sort first; for example, code 2 against code 5 gives -3.
        final int tmp1 = this.vehicleCode - rhs.vehicleCode;
        if (tmp1 != 0) return (tmp1);

        // A line without a name sorts before one with a name: a null name on this side gives 0 - 1
        // = -1.
        final int tmp2 = (this.name != null ? 1 : 0) - (rhs.name != null ? 1 : 0);
        if (tmp2 != 0) return (tmp2);

        // When the codes match and both lines are named or both unnamed, NaturalOrderComparator
        // decides by name.
        return NaturalOrderComparator.getInstance().compare(this.name, rhs.name);
    }

    @Override
    public boolean isPresent() {
        return true;
    }
}
