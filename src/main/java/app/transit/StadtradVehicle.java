/*
 * A transit point of kind 4 and category 6, tagged with a fixed names list and carrying a vehicle
 * id and a name. The id takes part in equals, hashCode and the parcel form, where it is written
 * after the superclass data. getName and toString expose the name.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Transit point with kind 4 and category 6. It is identified by vehicleId on top of the superclass
 * identity.
 */
public class StadtradVehicle extends TransitPoint {

    /**
     * A single list shared by all instances.
     */
    private static List<String> STADTRAD_NAMES = ListUtils.singletonList(new String[]{"stadtrad"});

    public static final Parcelable.Creator<StadtradVehicle> CREATOR = new StadtradVehicleCreator();

    @Override
    public final int getKind() {
        return 4;
    }

    @Override
    public final int getCategory() {
        return 6;
    }

    @Override
    public final List<String> getTags() {
        return STADTRAD_NAMES;
    }

    public final String getName() {
        return name;
    }

    @Override
    public String toString() {
        // For example, id 42 with no name set gives "StadtradVehicle{id=42 name=null}".
        return this.getClass().getSimpleName() + "{id=" + vehicleId + " name=" + name + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (super.equals(o)) {
            final StadtradVehicle other = (StadtradVehicle) o;
            return Equality.equal(this.vehicleId, other.vehicleId);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hc = super.hashCode();
        // A null id contributes 0, so equal ids give equal hash codes.
        hc = hc * 31 + (this.vehicleId == null ? 0 : this.vehicleId.hashCode());
        return hc;
    }

    public StadtradVehicle(Parcel in) {
        super(in);
        // Read after super(in), matching writeToParcel, which writes the id last.
        this.vehicleId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(vehicleId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final boolean isPresent() {
        return true;
    }

    private String vehicleId;
    private String name;

}
