/*
 * Marker element built from a Trip: it sits at the start point of the trip's first transit leg and
 * carries that leg's route style as its source. When the trip's first leg is a footpath with a
 * non-empty geo path, a BoundsElement over that path is kept and placed first in the child list.
 * render draws the point and then, if the source has tags, passes them as stops. Equality and
 * hashing extend the point-based versions with the trip, and parceling appends trip, bounds
 * element and source after the point.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class LabelledOverlay extends PointStyledElement implements ModelHolder, SourceHolder {

    static {
        LabelledOverlay.class.getSimpleName();
    }

    /**
     * Not parceled; rebuilt on the first getChildren call after construction or unparceling.
     */
    private transient ArrayList<OverlayElement> cachedChildren = null;

    public LabelledOverlay(Trip model) {
        this(model, (byte) 0);
    }

    private LabelledOverlay(Trip model, byte sentinel) {
        TripLeg leg = model.getLeg(0);
        Leg trip = leg.getRoute();
        // Non-footpath first legs use Track.EMPTY, whose path is then checked like any other.
        Track geoPath = leg.isFootpath() ? trip.getGeoPath() : Track.EMPTY;
        TripLeg transitLeg = model.findFirstTransitLeg();
        AbstractPoint stop = transitLeg.getStart().getPoint();
        BoundsElement boundsOverlay;
        TransitPoint source = transitLeg.getRoute().getStyle();

        this.model = model;
        if (geoPath.getPath().size() > 0) {
            // The bounds child is unlocated and non-persistent: it adds nothing to getBounds and
            // is skipped by findMatch, but findAllMatches queries it.
            boundsOverlay = new BoundsElement(geoPath, trip.getPathColor(), false, false);
            this.bounds = boundsOverlay;
        } else {
            this.bounds = null;
        }
        // The no-arg super constructor left the point unset; setPoint fills it and throws
        // NullPointerException if the stop is null.
        setPoint(this, stop);
        this.source = source;
    }

    @Override
    public final Trip getModel() {
        checkInitialized();
        return this.model;
    }

    @Override
    public final TransitPoint getSource() {
        checkInitialized();
        return this.source;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!super.equals(o)) return false;
        LabelledOverlay other = (LabelledOverlay) o;
        if (!Equality.equal(this.model, other.model)) return false;
        return true;
    }

    @Override
    public final int computeHash() {
        int result = super.computeHash();
        result = result * 31 + (this.model == null ? 0 : this.model.hashCode());
        return result;
    }

    @Override
    public final List<? extends OverlayElement> getChildren() {
        // Example: with a bounds child and two added children the result is [bounds, child1,
        // child2]; it is built once, so children added later do not appear in it.
        if (bounds == null)
            return super.getChildren();
        ArrayList<OverlayElement> result = this.cachedChildren;
        if (result == null) {
            result = new ArrayList<OverlayElement>();
            result.add(bounds);
            List<? extends OverlayElement> other = super.getChildren();
            if (other != null)
                result.addAll(other);
            this.cachedChildren = result;
        }
        return result;
    }

    @Override
    public final void render(MarkerDrawer drawer) {
        // Sets the point first; stops are set only when the tag list is non-empty.
        super.render(drawer);
        List<String> stops = this.source.getTags();
        if (stops.size() > 0)
            drawer.setStops(stops);
    }

    public LabelledOverlay(Parcel parcel) {
        super(parcel);
        // Read order matches writeToParcel: point-level fields, then trip, bounds element, source.
        this.model = parcel.readParcelable(Trip.class.getClassLoader());
        this.bounds = parcel.readParcelable(BoundsElement.class.getClassLoader());
        this.source = parcel.readParcelable(TransitPoint.class.getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.model, flags);
        out.writeParcelable(this.bounds, flags);
        out.writeParcelable(this.source, flags);
    }

    public static final Parcelable.Creator<LabelledOverlay> CREATOR
            = new LabelledOverlayCreator();

    private BoundsElement bounds;

    private Trip model;

    private TransitPoint source;

}
