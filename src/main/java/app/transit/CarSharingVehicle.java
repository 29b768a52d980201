/*
 * Represents a present vehicle: a transit vehicle of fixed kind and category with an optional
 * plate, fuel level, model, transmission and fuel type, two condition ratings, an id and an unlock
 * list. Each optional text has a has-check against null and a getter that turns null into an empty
 * string. Transmission and fuel type are instead shown through localized string resources found by
 * name. Its tags are one of two constant one-element lists, picked by provider code. Beyond the
 * superclass, identity rests on the vehicle id, and all nine fields travel through a parcel after
 * the superclass's fields in a fixed order.
 */
package app.transit;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;
import java.util.Locale;

public class CarSharingVehicle extends TransitPoint {

    @Override
    public final int getKind() {
        return 1;
    }

    @Override
    public final int getCategory() {
        return 2;
    }

    @Override
    public final List<String> getTags() {
        // Only provider code 2 picks the second list; any other code, including unknown ones,
        // falls to the default list.
        switch (getProviderCode()) {
            case 2:
                return DRIVENOW_PROVIDERS;

            default:
                return CAR2GO_PROVIDERS;
        }
    }


    public final boolean hasLicensePlate() {
        return licensePlate != null;
    }

    public final String getLicensePlate() {
        return licensePlate == null ? "" : licensePlate;
    }

    public final boolean hasFuelLevel() {
        return fuelLevel != null;
    }

    public final String getFuelLevel() {
        return fuelLevel == null ? "" : fuelLevel;
    }

    public final boolean hasCarModel() {
        return carModel != null;
    }

    public final String getCarModel() {
        return carModel == null ? "" : carModel;
    }

    public final boolean hasTransmission() {
        return transmission != null;
    }

    public final String getTransmissionName(Context context) {
        // Example: transmission "Manual" gives the key km_carsharing_transmission_manual after
        // lowercasing. A null transmission looks up the bare prefix, and any name with no matching
        // resource yields an empty string.
        return lookupStringResource(context, "km_carsharing_transmission_" + (transmission == null ? "" : transmission));
    }

    public final boolean hasFuelType() {
        return fuelType != null;
    }

    public final String getFuelTypeName(Context context) {
        return lookupStringResource(context, "km_carsharing_fueltype_" + (fuelType == null ? "" : fuelType));
    }

    private static String lookupStringResource(Context context, String key) {
        // getIdentifier returns 0 when no string resource has that name. Lowercasing uses a fixed
        // locale, so the key does not change with the device's language.
        int resourceId = context.getResources().getIdentifier(key.toLowerCase(Locale.GERMAN), "string", ResourceLookup.getPackageName(context));
        return 0 != resourceId ? context.getString(resourceId) : "";
    }

    public final boolean hasVehicleConditionExterior() {
        // A rating of 0 counts as absent; any other value counts as present, even one outside the
        // name table.
        return vehicleConditionExterior != 0;
    }

    public final int getVehicleConditionExterior() {
        return vehicleConditionExterior;
    }

    public final boolean hasVehicleConditionInterior() {
        return vehicleConditionInterior != 0;
    }

    public final int getVehicleConditionInterior() {
        return vehicleConditionInterior;
    }

    public final String getVehicleId() {
        return vehicleId;
    }

    public final List<String> getUnlock() {
        return ListUtil.nullToEmpty(unlock);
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

        CarSharingVehicle other = (CarSharingVehicle) obj;
        // Only the vehicle id is compared here, so two vehicles that differ only in plate or fuel
        // level are equal when the superclass agrees.
        return Equality.equal(vehicleId, other.vehicleId);
    }

    @Override
    public int hashCode() {
        int result = 31 * super.hashCode();
        result = result + (vehicleId == null ? 0 : vehicleId.hashCode());
        return result;
    }


    public static String getVehicleConditionText(Resources res, int condition) {
        // Out-of-range ratings are folded to 0 instead of throwing. Example: 7 becomes 0, whose
        // table entry is 0, so the result is an empty string; 3 reads the resource at index 3.
        if (condition < 0 || condition >= VEHICLE_CONDITION_NAMES.length) {
            condition = 0;
        }

        int textId = VEHICLE_CONDITION_NAMES[condition];
        if (textId == 0) {
            return "";
        }

        return res.getString(textId);
    }


    public CarSharingVehicle() {
        super();
    }

    // - Parcelable ----------------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<CarSharingVehicle> CREATOR = new CarSharingVehicleCreator();


    public CarSharingVehicle(Parcel source) {
        super(source);

        // These reads must match writeToParcel one for one, including interior before exterior and
        // the list last. createStringArrayList gives null for a list that was written as null.
        this.licensePlate = source.readString();
        this.fuelLevel = source.readString();
        this.vehicleConditionInterior = source.readInt();
        this.vehicleConditionExterior = source.readInt();
        this.vehicleId = source.readString();
        this.carModel = source.readString();
        this.transmission = source.readString();
        this.fuelType = source.readString();
        this.unlock = source.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(licensePlate);
        dest.writeString(fuelLevel);
        dest.writeInt(vehicleConditionInterior);
        dest.writeInt(vehicleConditionExterior);
        dest.writeString(vehicleId);
        dest.writeString(carModel);
        dest.writeString(transmission);
        dest.writeString(fuelType);
        dest.writeStringList(unlock);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    // - implementation ------------------------------------------------------------------------------------------------

    private static List<String> CAR2GO_PROVIDERS = ListUtils.asList(new String[]{"car2go"});

    private static List<String> DRIVENOW_PROVIDERS = ListUtils.asList(new String[]{"drivenow"});

    /**
     * Indexed by condition rating; slot 0 holds no resource and marks the no-text case.
     */
    private static final int[] VEHICLE_CONDITION_NAMES = {
            0,
            R.string.km_carsharing_vehiclecondition_1,
            R.string.km_carsharing_vehiclecondition_2,
            R.string.km_carsharing_vehiclecondition_3,
            R.string.km_carsharing_vehiclecondition_4,
            R.string.km_carsharing_vehiclecondition_5,
            R.string.km_carsharing_vehiclecondition_6,
    };


    // - attributes ----------------------------------------------------------------------------------------------------


    // car attributes

    /** Vehicle licence plate */
    private String licensePlate;

    private String fuelLevel;

    private String carModel;

    // additional attributes
    private String transmission;
    private String fuelType;
    private String vehicleId;
    private int vehicleConditionInterior;
    private int vehicleConditionExterior;
    // unlock
    private List<String> unlock;

}
