/*
 * Represents a present transit vehicle of fixed kind and category with no fields of its own. Its
 * tags are one of three constant one-element lists, chosen by provider code. Its parcel form is
 * exactly the superclass's, since the parcel constructor reads nothing further.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaxiVehicle extends TransitPoint {

    @Override
    public final int getKind() {
        return 2;
    }

    @Override
    public final int getCategory() {
        return 3;
    }

    @Override
    public final List<String> getTags() {
        // Codes 2 and 3 pick the second and third lists; every other code, including 0, falls to
        // the default list.
        switch (getProviderCode()) {
            case 2:
                return TAXIBERLIN_PROVIDERS;

            case 3:
                return TAXIHAMBURG_PROVIDERS;

            default:
                return MYTAXI_PROVIDERS;
        }
    }


    @Override
    public final boolean isPresent() {
        return true;
    }


    public TaxiVehicle() {
        super();
    }

    // - Parcelable ----------------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<TaxiVehicle> CREATOR = new TaxiVehicleCreator();


    public TaxiVehicle(Parcel source) {
        super(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // - implementation ------------------------------------------------------------------------------------------------

    private static List<String> MYTAXI_PROVIDERS = ListUtils.asList(new String[]{"mytaxi"});

    private static List<String> TAXIBERLIN_PROVIDERS = ListUtils.asList(new String[]{"taxiberlin"});

    private static List<String> TAXIHAMBURG_PROVIDERS = ListUtils.asList(new String[]{"taxihamburg"});

}
