/*
 * A vehicle item with sort order 7 and vehicle type 3 that adds no fields, so parcelling is left
 * entirely to AbstractVehicleItem through CarVehicleCreator.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A taxi (type 7); TaxiRenderer shows it.
 */
public class CarVehicle extends AbstractVehicleItem {

    public static final Parcelable.Creator<CarVehicle> CREATOR = new CarVehicleCreator();

    @Override
    public final int getSortOrder() {
        return 7;
    }

    @Override
    public final int getVehicleType() {
        return 3;
    }

    public CarVehicle() {
    }

    public CarVehicle(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
