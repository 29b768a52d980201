/*
 * Element group whose own bounds are the box around a track's path, built with level 50, and whose
 * own overlay comes from the map controller's createOverlay. It stores a minimum zoom given at
 * construction and a fixed maximum of 15. Equality and hashing extend the group's children-based
 * versions with the zoom pair and the track. Parceling appends the track and both zooms after the
 * group's own fields.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BoundsElement extends ElementGroup implements BoundedElement {

    static {
        BoundsElement.class.getSimpleName();
    }

    public BoundsElement(Track points, int minZoom) {
        // Defaults to a located, persistent group, so its bounds count and a parent's findMatch,
        // which only queries persistent children, includes it.
        this(points, minZoom, true, true);
    }

    public BoundsElement(Track points, int minZoom, boolean withLoc, boolean persistent) {
        super(withLoc, persistent);
        this.points = points;
        this.minZoom = minZoom;
        // The maximum zoom is not a parameter; every instance gets 15.
        this.maxZoom = 15;
    }

    @Override
    protected final Shape createBounds() {
        Track points = this.points;
        // A null track or an empty path yields no own bounds, so getBounds falls back to the
        // children's union alone.
        if (points == null)
            return null;
        List<GeoPoint> pointsList = points.getPath();
        if (pointsList.size() == 0)
            return null;
        GeoBounds box = GeoBounds.fromPoints(pointsList);
        // The second argument becomes the shape's level, which survives unions that start from
        // this shape or from a point.
        return new BoundsShape(box, 50);
    }

    @Override
    public final Track getPointSet() {
        return this.points;
    }

    @Override
    public final int getMinZoom() {
        return this.minZoom;
    }

    @Override
    public final int getMaxZoom() {
        return this.maxZoom;
    }

    @Override
    public final MapOverlay findSelf(MapController controller) {
        return controller.createOverlay(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // super.equals rejects null and any other runtime class, which makes the cast below safe.
        if (!super.equals(o)) return false;
        BoundsElement other = (BoundsElement) o;
        if (other.minZoom != this.minZoom) return false;
        if (other.maxZoom != this.maxZoom) return false;
        if (!Equality.equal(this.points, other.points)) return false;
        return true;
    }

    @Override
    public final int computeHash() {
        // Example: with no children the group part is 31, so minZoom 10 and maxZoom 15 give
        // (31*31+10)*31+15 = 30116 before the track's hash is folded in.
        int result = super.computeHash();
        result = result * 31 + this.minZoom;
        result = result * 31 + this.maxZoom;
        result = result * 31 + (this.points == null ? 0 : this.points.hashCode());
        return result;
    }

    public BoundsElement(Parcel in) {
        super(in);
        // Reads in exactly the order writeToParcel writes: group fields, then track, minZoom,
        // maxZoom.
        this.points = in.readParcelable(Track.class.getClassLoader());
        this.minZoom = in.readInt();
        this.maxZoom = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.points, flags);
        out.writeInt(this.minZoom);
        out.writeInt(this.maxZoom);
    }

    public static final Parcelable.Creator<BoundsElement> CREATOR
            = new BoundsElementCreator();

    private final Track points;

    private final int minZoom;

    private final int maxZoom;

}
