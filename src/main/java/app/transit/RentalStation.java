/*
 * Parcelable rental station whose identity is its provider code plus its station id. Its getters
 * hide null: strings become empty, opening hours become Schedule.EMPTY, and the vehicle list
 * becomes an empty list. NULL_STATION is a NullStation placeholder. The parcel form is a fixed
 * sequence of nine fields, read back in the same order. openingHours is not part of that form, so
 * after unparcelling it is null and getOpeningHours returns Schedule.EMPTY.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A station. Optional strings have has-methods, and their getters return "" instead of null.
 */
public class RentalStation implements Parcelable, Presence {

    /**
     * The name of this station.
     */
    public final String getName() {
        return name == null ? "" : name;
    }

    /**
     * Returns whether this station's name is given.
     */
    public final boolean hasName() {
        // Tells a missing name from an empty one, which getName alone cannot.
        return name != null;
    }

    /**
     * The station's type; for carsharing stations the booking mode (2 per station, 3 per vehicle).
     */
    public final int getType() {
        // Returned as stored; 0 when never set.
        return type;
    }

    /**
     * The phone number to call for this station.
     */
    public final String getPhone() {
        return phone == null ? "" : phone;
    }

    /**
     * Returns whether this station has a phone number.
     */
    public final boolean hasPhone() {
        return phone != null;
    }

    /**
     * The fax number of this station.
     */
    public final String getFax() {
        return fax == null ? "" : fax;
    }

    /**
     * Returns whether this station has a fax number.
     */
    public final boolean hasFax() {
        return fax != null;
    }

    /**
     * A provider defined code for this station.
     */
    public final int getProviderCode() {
        return providerCode;
    }

    /**
     * This station's opening hours.
     */
    public final Schedule getOpeningHours() {
        // The parcel constructor never sets the field, so an unparcelled station always gets the
        // fallback.
        return openingHours == null ? Schedule.EMPTY : openingHours;
    }

    /**
     * This station's station id.
     */
    public final String getStationId() {
        return stationId == null ? "" : stationId;
    }

    /**
     * Returns whether this station has a station id.
     */
    public final boolean hasStationId() {
        return stationId != null;
    }

    /**
     * The vehicles found at this station.
     */
    public final List<TransitPoint> getVehicles() {
        // When set, this is the stored list itself, so changes through it change this station;
        // otherwise it is an immutable empty list.
        return ListUtil.nullToEmpty(vehicles);
    }

    /**
     * The given vehicle count, or the number of listed vehicles if no positive count is given.
     */
    public final int getVehicleCount() {
        int c = vehicleCount;
        // Example: a vehicleCount of 0 with 3 listed vehicles gives 3, while a count of 5 gives 5
        // whatever the list holds.
        return c > 0 ? c : ListUtil.nullToEmpty(vehicles).size();
    }


    @Override
    public String toString() {
        // Prints the raw fields, so unset values show as null rather than as empty strings.
        return "{name=" + name + " stationId=" + stationId + "}";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // The exact class comparison keeps a NullStation from ever equaling a plain RentalStation with
        // the same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }

        // The cast is valid because both classes were just found to be identical.
        RentalStation other = (RentalStation) obj;
        // Identity is the provider code plus the station id. Name, phone and the other fields are
        // ignored.
        if (providerCode != other.providerCode) {
            return false;
        }
        // Two stations with the same provider code and both station ids null are equal.
        return Equality.equal(stationId, other.stationId);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Example: the default providerCode -1 with a null stationId gives 31 + -1 = 30, then 31 *
        // 30 + 0 = 930.
        int result = prime + providerCode;
        // Uses the same two fields as equals, so equal stations always have equal hash codes.
        result = prime * result + (stationId == null ? 0 : stationId.hashCode());
        return result;
    }

    /** Returns whether this station is present. */
    @Override
    public boolean isPresent() {
        // Always true in this class; the NullStation placeholder gives false.
        return true;
    }


    /**
     * Fields start null or 0, and providerCode starts at -1, so a new station has no name and
     * matches no provider.
     */
    public RentalStation() {
    }

    // - Parcelable ----------------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<RentalStation> CREATOR = new RentalStationCreator();

    /**
     * Must read in exactly the order writeToParcel writes, starting with type and ending with the
     * vehicle list.
     */
    public RentalStation(Parcel source) {
        this.type = source.readInt();
        this.stationId = source.readString();
        this.name = source.readString();
        this.openings = source.readString();
        this.phone = source.readString();
        this.fax = source.readString();
        this.providerCode = source.readInt();
        this.vehicleCount = source.readInt();
        // Read through ParcelUtils with the TransitPoint class loader, the counterpart of
        // writeParcelableCollection in writeToParcel.
        this.vehicles = ParcelUtils.readParcelableList(source, TransitPoint.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(stationId);
        dest.writeString(name);
        dest.writeString(openings);
        dest.writeString(phone);
        dest.writeString(fax);
        dest.writeInt(providerCode);
        dest.writeInt(vehicleCount);
        // The last field. Anything added to the parcel form must be written here and read in the
        // constructor at the same position.
        ParcelUtils.writeParcelableCollection(dest, vehicles, flags);
    }

    /**
     * Codes other than 1 and 2, including the default -1, return null, so callers must handle
     * null.
     */
    public static String getProviderName(int providerCode) {
        switch (providerCode) {
            case 1:
                return "StadtRAD";

            case 2:
                return "nextbike";

            default:
                return null;
        }
    }

    /**
     * A shared placeholder whose isPresent returns false.
     */
    public static final RentalStation NULL_STATION = new NullStation();

    // - attributes ----------------------------------------------------------------------------------------------------

    private String name;
    /**
     * Null means not given, which is exactly what the has-methods test.
     */
    private String phone;
    private String fax;
    private String stationId;

    /**
     * Starts at -1 so an unset station matches neither provider code 1 nor 2.
     */
    private int providerCode = -1;

    private int type;


    private String openings;
    /**
     * 0 or less means no count was given, so getVehicleCount counts the list instead.
     */
    private int vehicleCount;
    /**
     * May stay null; getVehicles and getVehicleCount both treat null as an empty list.
     */
    private List<TransitPoint> vehicles;

    /**
     * The opening hours.
     */
    private Schedule openingHours;


}
