/*
 * A walking leg of a route: it reports itself as a selectable, complete footpath with type 0 and
 * label foot, and takes its path color, name, description and icons from the application's
 * resources. It keeps no data beyond what Leg stores, its start and end ids are both -1, and its
 * schedule action is a new TripSelectionFragment on each call.
 */
package app.transit;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class FootLeg extends Leg {

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final boolean isSelectableAt(int position) {
        return true;
    }

    @Override
    public final int getPathColorFor(int offl) {
        // The offset argument is ignored, so every part of the path gets the same footway color.
        return EosApplication.getInstance().getResources().getColor(R.color.route_footway);
    }

    @Override
    public final AbstractKmAction getSchedule() {
        return new TripSelectionFragment();
    }

    @Override
    public final int getStartId() {
        return -1;
    }

    @Override
    public final int getEndId() {
        return -1;
    }

    @Override
    public final String getLabel() {
        return "foot";
    }

    @Override
    public final int getCategory() {
        // Returns a resolved color int taken from the footway text color resource.
        return EosApplication.getInstance().getResources().getColor(R.color.route_footway_text);
    }

    @Override
    public final boolean isFootpath() {
        return true;
    }

    @Override
    public final boolean isPartial() {
        return false;
    }

    public FootLeg(Parcel parcel) {
        // No fields of its own follow in the parcel, so FootLeg does not override writeToParcel
        // and inherits Leg's.
        super(parcel);
    }

    public FootLeg() {
        // The cast picks the Leg(Track) constructor over Leg(Parcel), which a bare null would make
        // ambiguous; the leg starts without a track.
        super((Track) null);
    }

    @Override
    public final boolean isPresent() {
        return true;
    }

    @Override
    public final String getDescription(int tripStatus, Resources resources) {
        return resources.getString(de.allavan.uptrade.android.fahrinfo.dresden.R.string.PersonalTimetable_graphicoverview_title_footroute);
    }

    @Override
    public final Drawable getIcon(int tripStatus, boolean useGray) {
        if (useGray) {
            return EosApplication.getInstance().getResources().getDrawable(de.allavan.uptrade.android.fahrinfo.dresden.R.drawable.ic_footroute_grey);
        } else {
            return EosApplication.getInstance().getResources().getDrawable(de.allavan.uptrade.android.fahrinfo.dresden.R.drawable.ic_footroute);
        }
    }

    @Override
    public final String getName() {
        return EosApplication.getInstance().getResources().getString(R.string.PersonalTimetable_detail_label_footroute);
    }

    public static final Parcelable.Creator<FootLeg> CREATOR = new FootLegCreator();
}
