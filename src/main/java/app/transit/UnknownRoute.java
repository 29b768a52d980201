/*
 * Leg for a route of unknown kind. It has one constant path color for every route type, no icon,
 * description or schedule, and ids of -1. It is never selectable or partial.
 */
package app.transit;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class UnknownRoute extends Leg {
    public static final Parcelable.Creator<UnknownRoute> CREATOR;

    static {
        CREATOR = new UnknownRouteCreator();
    }

    public UnknownRoute() {
        this(((byte)0));
    }

    private UnknownRoute(byte b) {
        super((Track) null);
    }

    /**
     * The route type is ignored, so getPathColor and every type share one color.
     */
    public final int getPathColorFor(int aRouteType) {
        return Color.rgb(183, 180, 151);
    }

    public final int getPathColor() {
        return this.getPathColorFor(0);
    }

    /**
     * Reads only Leg fields, since this class adds none to the parcel.
     */
    public UnknownRoute(Parcel aIn) {
        super(aIn);
    }

    public final int getType() {
        return -1;
    }

    public final Drawable getIcon(int aRouteType, boolean aSmallIcon) {
        return null;
    }

    public final String getDescription(int aRouteType, Resources aRes) {
        return null;
    }

    public final boolean isSelectable() {
        return false;
    }

    public final boolean isSelectableAt(int aStopNum) {
        return false;
    }

    public final AbstractKmAction getSchedule() {
        return null;
    }

    public final int getStartId() {
        return -1;
    }

    public final int getEndId() {
        return -1;
    }

    public final String getLabel() {
        return "unknown";
    }

    public final boolean isFootpath() {
        return false;
    }

    /**
     * False keeps Trip.findFirstTransitLeg and TripLeg.isRouteExpandable from treating this leg as
     * expandable.
     */
    public final boolean isPartial() {
        return false;
    }

    public final String getName() {
        return "";
    }

    public boolean isPresent() {
        return true;
    }
}
