/*
 * Models an item that carries an optional TransitPoint vehicle and answers category, provider code
 * and provider names by delegating to it. getVehicle puts TransitPoint.NONE in place of a missing
 * vehicle, so callers never see null. Provider names come from the vehicle's tags only when it
 * reports itself present; otherwise they come from an overridable fallback that is empty here. The
 * vehicle is written to and read from a parcel right after the superclass's fields, and it takes
 * part in equals and hashCode.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public abstract class AbstractVehicleItem extends AbstractPoint {

    @Override
    public List<String> getProviderNames() {
        TransitPoint vehicle = getVehicle();
        if (vehicle.isPresent()) {
            return vehicle.getTags();
        }
        return getFallbackProviderNames();
    }

    /**
     * Hook for subclasses, used only when the vehicle is absent, for example when no vehicle was
     * ever set.
     */
    protected List<String> getFallbackProviderNames() {
        return Collections.emptyList();
    }


    @Override
    public int getCategory() {
        return getVehicle().getCategory();
    }

    @Override
    public int getProviderCode() {
        return getVehicle().getProviderCode();
    }

    public abstract int getSortOrder();

    public abstract int getVehicleType();

    /**
     * Final so that every delegating getter sees the same null-to-NONE substitution.
     */
    public final TransitPoint getVehicle() {
        return vehicle == null ? TransitPoint.NONE : vehicle;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    // - Parcelable ----------------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<AbstractVehicleItem> CREATOR = new AbstractVehicleItemCreator();

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!super.equals(obj)) {
            return false;
        }

        AbstractVehicleItem other = (AbstractVehicleItem) obj;
        return Equality.equal(vehicle, other.vehicle);
    }

    @Override
    public int hashCode() {
        // Example: a super hash of 2 with no vehicle gives 31 * 2 + 0 = 62.
        int result = 31 * super.hashCode();
        result = result + (vehicle == null ? 0 : vehicle.hashCode());
        return result;
    }

    public AbstractVehicleItem(Parcel source) {
        super(source);

        // Must come after super(source) and mirror writeToParcel's order, superclass fields first
        // and then the vehicle; any mismatch would misread the stream.
        this.vehicle = source.readParcelable(TransitPoint.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(vehicle, flags);
    }


    public AbstractVehicleItem() {
        super();
    }


    // - attributes ----------------------------------------------------------------------------------------------------

    private TransitPoint vehicle;

}
