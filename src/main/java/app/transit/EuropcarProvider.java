/*
 * Describes a fixed provider marker whose path and text colours come from app resources and whose
 * type, start and end ids are constants. Unlike the taxi and Car2Go markers, getSchedule returns
 * null, so callers must handle a provider with no schedule action. All parcel data belongs to the
 * superclass.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class EuropcarProvider extends AbstractVehicleMarker {

    public static final Parcelable.Creator<EuropcarProvider> CREATOR = new EuropcarProviderCreator();

    public EuropcarProvider() {
        this((byte) 0);
    }

    /**
     * The public no-arg constructor delegates here. The byte argument is ignored, and 0 is always
     * passed up.
     */
    private EuropcarProvider(byte ignored) {
        super((byte) 0);
    }

    @Override
    public final int getPathColor() {
        // getPathColor and getPathColorFor both read the same colour resource, so every segment
        // index matches the overall colour.
        return EosApplication.getInstance().getResources().getColor(R.color.route_km_europcar);
    }
    @Override
    public final int getPathColorFor(int index) {
        return EosApplication.getInstance().getResources().getColor(R.color.route_km_europcar);
    }
    @Override
    public final int getCategory() { return EosApplication.getInstance().getResources().getColor(R.color.route_km_europcar_text); }

    /**
     * Package-private, so EuropcarProviderCreator can use it to rebuild a provider from a parcel.
     */
    EuropcarProvider(final Parcel source) {
        super(source);
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    protected final String getStatusLabel(boolean logo) {
        // Chooses the logo path when logo is true and the overview icon path otherwise.
        return logo ? "icons/logos/europcar" : "icons/overview/europcar";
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
    public final AbstractKmAction getSchedule() {
        return null;
    }

    @Override
    public final String getName() {
        return "EuropCar";
    }

    @Override
    public final int getStartId() {
        return 4;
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
