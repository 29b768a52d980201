/*
 * Leg for a public transport ride that carries a route id, a TransitLine and a SectionList of
 * intermediate stops. Name and colors come from the line, and TransitLine.EMPTY stands in when
 * none is set. Route type 0 switches description, color, icon and selectability to fixed values.
 * Because it reports itself as partial, Trip.findFirstTransitLeg can pick it.
 */
package app.transit;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public class PublicTransitRoute extends Leg {
    public static final Parcelable.Creator<PublicTransitRoute> CREATOR;
    private String routeId;
    private TransitLine line;
    private SectionList intermediateEvents;

    static {
        CREATOR = new PublicTransitRouteCreator();
    }

    public PublicTransitRoute() {
        this(((byte)0));
    }

    private PublicTransitRoute(byte b) {
        super((Track) null);
        this.routeId = null;
        this.line = null;
    }

    /**
     * Only route type 0 gets the localized name; every other type yields null, so callers must
     * handle a missing description.
     */
    public final String getDescription(int aRouteType, Resources aRes) {
        return aRouteType == 0 ? aRes.getString(R.string.oepnv_name) : null;
    }

    public final AbstractKmAction getSchedule() {
        return new TripSelectionFragment();
    }

    public final String getName() {
        return this.getDefaultPoint().getName();
    }

    /**
     * Never returns null: an unset line is replaced by TransitLine.EMPTY, which getName,
     * getPathColor and getCategory rely on.
     */
    public final TransitLine getDefaultPoint() {
        return this.line == null ? TransitLine.EMPTY : this.line;
    }

    /**
     * An unset intermediateEvents field falls back to SectionList.EMPTY, so the events then come
     * from that shared list.
     */
    public final List<ScheduledStop> getSubEvents() {
        List<ScheduledStop> events;
        SectionList subEvents = this.intermediateEvents;
        if(subEvents == null) {
            subEvents = SectionList.EMPTY;
        }

        events = subEvents.getEvents();
        return events;
    }

    public final int getPathColor() {
        TransitLine transitLine = this.getDefaultPoint();
        return transitLine != null ? transitLine.getColor() : super.getPathColor();
    }

    public final int getPathColorFor(int aRouteType) {
        // route type 0 always uses a fixed color
        return aRouteType != 0 ? this.getPathColor() : -2883571;
    }

    /**
     * Returns the line's text color, or that of TransitLine.EMPTY when no line is set.
     */
    public final int getCategory() {
        TransitLine transitLine = this.getDefaultPoint();
        return transitLine != null ? transitLine.getTextColor() : super.getCategory();
    }

    /**
     * Route type 0 loads a bundled bitmap, with aSmallIcon choosing the small or the overview
     * variant. Other types render the stored line into a marker icon through IconRenderer and
     * return its drawable.
     */
    public final Drawable getIcon(int aRouteType, boolean aSmallIcon) {
        Drawable icon;
        if(aRouteType == 0) {
            icon = new BitmapDrawable(EosApplication.getInstance().getResources(), ResourceManager.getInstance().getBitmap(aSmallIcon ? "icons/logos/hvv" : "icons/overview/hvv"));
        }
        else {
            TransitLine transitLine = this.line;
            IconRenderer renderer = new IconRenderer(EosApplication.getInstance());
            renderer.setFilterCallback(FilterCallback.getInstance());
            renderer.setSource(transitLine);
            icon = ((MarkerIcon) renderer.build()).getDrawable();
        }

        return icon;
    }

    public final int getType() {
        return 1;
    }

    public final boolean isSelectable() {
        return true;
    }

    /**
     * Selectable at route type 0 only, the same type that gets the fixed description, color and
     * icon.
     */
    public final boolean isSelectableAt(int routeType) {
        return routeType == 0;
    }

    public final int getStartId() {
        return 1;
    }

    public final int getEndId() {
        return 1;
    }

    public final boolean isFootpath() {
        return false;
    }

    /**
     * TripLeg.isRouteExpandable returns this value, so true marks legs of this route as
     * expandable.
     */
    public final boolean isPartial() {
        return true;
    }

    /**
     * Compares the Leg state first, then routeId and line; intermediateEvents is left out, so two
     * routes that differ only in their stops are equal.
     */
    public boolean equals(Object obj) {
        boolean equal = true;
        if(this == obj) {
            return equal;
        }
        if(!super.equals(obj)) {
            return false;
        }
        if(!Equality.equal(this.routeId, ((PublicTransitRoute)obj).routeId)) {
            return false;
        }
        return !Equality.equal(this.line, ((PublicTransitRoute)obj).line) ? false : equal;
    }
    
    public int hashCode() {
        int lineHash = 0;
        int result = super.hashCode();
        result *= 31;
        String routeId = this.routeId;

        // A Leg hash of 1 with null routeId and line gives (1 * 31 + 0) * 31 + 0 = 961.
        result = (result + (routeId != null ? routeId.hashCode() : 0)) * 31;
        TransitLine tl = this.line;
        if(tl != null) {
            lineHash = tl.hashCode();
        }

        result += lineHash;
        return result;
    }

    public int describeContents() {
        return 0;
    }

    public final boolean isPresent() {
        return true;
    }

    /**
     * Order is the Leg fields, then routeId, line and intermediateEvents. The parcel constructor
     * reads in exactly this order, so a new field must go at the same position on both sides.
     */
    public void writeToParcel(Parcel parcel, int flag) {
        super.writeToParcel(parcel, flag);
        parcel.writeString(this.routeId);
        parcel.writeParcelable(this.line, flag);
        parcel.writeParcelable(this.intermediateEvents, flag);
    }

    public PublicTransitRoute(Parcel parcel) {
        super(parcel);
        this.routeId = parcel.readString();
        this.line = ((TransitLine) parcel.readParcelable(TransitLine.class.getClassLoader()));
        this.intermediateEvents = (SectionList) parcel.readParcelable(SectionList.class.getClassLoader());
    }
}
