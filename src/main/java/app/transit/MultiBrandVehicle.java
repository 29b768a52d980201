/*
 * A vehicle item backed by an optional RentalStation whose provider code selects one of three
 * shared provider-name lists and is also reported as this item's provider code. getStation maps a
 * missing station to RentalStation.NULL_STATION, so the title and name lookups never see null. The
 * title uses the station name when StringUtils.isGraphic accepts it and the superclass title
 * otherwise. The superclass data is parcelled first, then the station.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class MultiBrandVehicle extends AbstractVehicleItem {

    /**
     * These lists are built once and shared by all instances, for provider codes 1, 2 and 3 in
     * that order.
     */
    private static final List<String> CAR2GO_BLACK_NAMES = ListUtils.singletonList(new String[]{"car2go-black"});
    private static final List<String> CANTAMEN_NAMES = ListUtils.singletonList(new String[]{"cantamen"});
    private static final List<String> CAMBIO_NAMES = ListUtils.singletonList(new String[]{"cambio"});

    public static final Parcelable.Creator<MultiBrandVehicle> CREATOR = new MultiBrandVehicleCreator();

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
        return 10;
    }

    @Override
    public final int getVehicleType() {
        return 5;
    }

    @Override
    public final String getTitle() {
        if (StringUtils.isGraphic(getStation().getName())) {
            return getStation().getName();
        } else {
            return super.getTitle();
        }
    }

    @Override
    public final List<String> getProviderNames() {
        switch (getStation().getProviderCode()) {
            case 1: {
                return CAR2GO_BLACK_NAMES;
            }
            case 2: {
                return CANTAMEN_NAMES;
            }
            case 3: {
                return CAMBIO_NAMES;
            }
            default: {
                // Codes outside 1 to 3 give an empty list, never null.
                return Collections.emptyList();
            }
        }
    }

    public MultiBrandVehicle() {
    }

    public MultiBrandVehicle(Parcel in) {
        super(in);
        // Read after super(in), in the same order that writeToParcel writes.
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

    private RentalStation info;

}
