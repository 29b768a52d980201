/*
 * Models a rentable bike as a vehicle item backed by an optional RentalStation, whose provider
 * code chooses the title format and the provider-name list. getStation turns a missing station
 * into RentalStation.NULL_STATION, so getProviderCode, getTitle and getProviderNames never
 * dereference null here. The superclass data is parcelled first and the station last, and the
 * Parcel constructor reads them in the same order.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class BikeVehicle extends AbstractVehicleItem {

    /**
     * Built once and returned for provider codes 1 and 2, so every instance shares these list
     * objects.
     */
    private static final List<String> STADTRAD_NAMES = ListUtils.singletonList(new String[]{"stadtrad"});
    private static final List<String> NEXTBIKE_NAMES = ListUtils.singletonList(new String[]{"nextbike"});

    public static final Parcelable.Creator<BikeVehicle> CREATOR = new BikeVehicleCreator();

    @Override
    public final RentalStation getStation() {
        final RentalStation result = info;
        return result == null ? RentalStation.NULL_STATION : result;
    }

    @Override
    public final int getProviderCode() {
        return getStation().getProviderCode();
    }

    @Override
    public final int getSortOrder() {
        return 11;
    }

    @Override
    public final int getVehicleType() {
        return 6;
    }

    @Override
    public final String getTitle() {
        switch (getStation().getProviderCode()) {
            case 2: {
                // Only provider code 2 appends the station id: for example, name X with station id
                // 17 gives "X (Station 17)". Every other code uses the inherited title.
                return getName() + " (Station " + getStation().getStationId() + ")";
            }
            default: {
                return super.getTitle();
            }
        }
    }

    @Override
    public final List<String> getProviderNames() {
        switch (getStation().getProviderCode()) {
            case 1: {
                return STADTRAD_NAMES;
            }
            case 2: {
                return NEXTBIKE_NAMES;
            }
            default: {
                // Any other provider code gives an empty list rather than null.
                return Collections.emptyList();
            }
        }
    }

    public BikeVehicle() {
    }

    public BikeVehicle(Parcel in) {
        super(in);
        // Must run after super(in), because writeToParcel writes the station after the superclass
        // data.
        this.info = in.readParcelable(RentalStation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stays null after the no-arg constructor, so read it through getStation.
     */
    private RentalStation info;

}
