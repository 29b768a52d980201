/*
 * Describes a taxi provider marker. Its route and text colours come from app resources, its icon
 * paths depend on the logo flag, and its type, start and end ids are constants. getSchedule builds
 * a new TaxiRouteFragment on each call. Parcel data is handled entirely by the superclass.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class MyTaxiProvider extends AbstractVehicleMarker {

    public static final Parcelable.Creator<MyTaxiProvider> CREATOR = new MyTaxiProviderCreator();

    public MyTaxiProvider() {
        this((byte) 0);
    }

    /**
     * The byte argument is ignored, and the superclass always receives 0.
     */
    private MyTaxiProvider(byte ignored) {
        super((byte) 0);
    }

    @Override
    public final AbstractKmAction getSchedule() {
        return new TaxiRouteFragment();
    }

    @Override
    public final int getPathColorFor(int index) {
        // Ignores index, so every segment gets the same resource colour.
        return EosApplication.getInstance().getResources().getColor(R.color.route_km_mytaxi);
    }

    @Override
    public final int getCategory() {
        return EosApplication.getInstance().getResources().getColor(R.color.route_km_mytaxi_text);
    }

    public MyTaxiProvider(final Parcel source) {
        super(source);
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    protected final String getStatusLabel(boolean logo) {
        return logo ? "icons/logos/mytaxi" : "icons/overview/mytaxi";
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final boolean isSelectableAt(int index) {
        return true;
    }

    @Override
    public final String getName() {
        return "taxi";
    }

    @Override
    public final int getStartId() {
        return 3;
    }

    @Override
    public final int getPathColor() {
        // A fixed ARGB constant with full alpha, independent of the route_km_mytaxi resource that
        // getPathColorFor reads.
        return 0xFFFF9900;
    }

    @Override
    public final boolean isPresent() {
        return true;
    }

    @Override
    public final int getEndId() {
        return 1;
    }

}
