/*
 * Holds a present transit vehicle of fixed kind and category whose tags are always a one-element
 * constant list, plus four optional text attributes that are returned unchanged and may be null.
 * Equality adds the vehicle id to the superclass's check, and hashCode mixes in the id the same
 * way. The parcel form is the superclass's fields followed by the id and the four attributes, and
 * the reading constructor must consume them in that same order.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CantamenVehicle extends TransitPoint {

    @Override
    public final int getKind() {
        return 5;
    }

    @Override
    public final int getCategory() {
        return 5;
    }

    @Override
    public final List<String> getTags() {
        return CANTAMEN_PROVIDERS;
    }


    public final String getCarModel() {
        return carModel;
    }

    public final String getLicensePlate() {
        return licensePlate;
    }

    public final String getCarCategory() {
        return carCategory;
    }

    public final String getFuelType() {
        return fuelType;
    }

    @Override
    public final boolean isPresent() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!super.equals(obj)) {
            return false;
        }

        CantamenVehicle other = (CantamenVehicle) obj;
        // Reached only after super.equals accepted obj. The id is the only field of this class
        // compared, so model, plate, category and fuel type never affect equality.
        return Equality.equal(vehicleId, other.vehicleId);
    }

    @Override
    public int hashCode() {
        int result = 31 * super.hashCode();
        // Example: a super hash of 3 and a null id give 93.
        result = result + (vehicleId == null ? 0 : vehicleId.hashCode());
        return result;
    }

    // - Parcelable ----------------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<CantamenVehicle> CREATOR = new CantamenVehicleCreator();


    /**
     * Reads five strings in the order writeToParcel writes them; swapping two of these lines would
     * silently exchange their values.
     */
    public CantamenVehicle(Parcel source) {
        super(source);

        this.vehicleId = source.readString();
        this.carModel = source.readString();
        this.licensePlate = source.readString();
        this.carCategory = source.readString();
        this.fuelType = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(vehicleId);
        dest.writeString(carModel);
        dest.writeString(licensePlate);
        dest.writeString(carCategory);
        dest.writeString(fuelType);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    // - implementation ------------------------------------------------------------------------------------------------

    private static List<String> CANTAMEN_PROVIDERS = ListUtils.asList(new String[]{"cantamen"});


    // - attributes ----------------------------------------------------------------------------------------------------


    private String vehicleId;

    private String carModel;

    private String licensePlate;

    private String carCategory;

    private String fuelType;

}
