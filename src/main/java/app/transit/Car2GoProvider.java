/*
 * Describes one fixed provider marker. Its route and text colours come from app resources, its
 * icon paths depend on the logo flag, and its type, start and end ids are constants. Each
 * getSchedule call returns a new TripNavigationFragment. Neither constructor sets
 * destinationInOperationalArea, so it is true on every instance, including those built from a
 * parcel, and all parcel data is handled by the superclass.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class Car2GoProvider extends AbstractVehicleMarker {

    public static final Parcelable.Creator<Car2GoProvider> CREATOR = new Car2GoProviderCreator();

    private boolean destinationInOperationalArea = true;

    /**
     * The public no-arg constructor delegates here. The byte argument is ignored, and the
     * superclass always gets 0.
     */
    private Car2GoProvider(byte ignored) {
        super((byte) 0);
    }

    public Car2GoProvider(final Parcel source) {
        super(source);
    }
    public Car2GoProvider() {
        this((byte) 0);
    }

    public final boolean getDestinationInOperationalArea() {
        return destinationInOperationalArea;
    }
    @Override
    public final AbstractKmAction getSchedule() {
        return new TripNavigationFragment();
    }

    @Override
    public final int getPathColorFor(int index) {
        // Ignores index, so every path segment gets the same resource colour, looked up through
        // the application singleton on each call.
        return EosApplication.getInstance().getResources().getColor(R.color.route_km_car2go);
    }

    @Override
    public final int getCategory() {
        // Returns a text colour resource value rather than a category number, looked up on each
        // call.
        return EosApplication.getInstance().getResources().getColor(R.color.route_km_car2go_text);
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    protected final String getStatusLabel(boolean logo) {
        // true gives the logo asset path, and false gives the overview icon path.
        return logo ? "icons/logos/car2go" : "icons/overview/car2go";
    }

    @Override
    public final String getName() {
        return "Car2Go";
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
    public final int getStartId() {
        return 2;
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
