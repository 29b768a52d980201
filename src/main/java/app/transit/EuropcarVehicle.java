/*
 * A transit point of kind 3 and category 4, tagged with the shared EUROPCAR_NAMES list. It
 * declares no fields of its own, so its parcel form is just the TransitPoint data, read through
 * super(in).
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.List;

public class EuropcarVehicle extends TransitPoint {

    /**
     * Public so that InfoVehicle can return this same list from getFallbackProviderNames.
     */
    public static final List<String> EUROPCAR_NAMES = ListUtils.singletonList(new String[]{"europcar"});

    public static final Parcelable.Creator<EuropcarVehicle> CREATOR;

    static {
        new SparseArray<String>().append(1, "europcar");
        CREATOR = new EuropcarVehicleCreator();
    }

    @Override
    public final int getKind() {
        return 3;
    }

    @Override
    public final int getCategory() {
        return 4;
    }

    @Override
    public final List<String> getTags() {
        return EUROPCAR_NAMES;
    }

    public EuropcarVehicle() {}

    public EuropcarVehicle(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final boolean isPresent() {
        return true;
    }

}
