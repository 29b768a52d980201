/*
 * Marker element that takes its title, region subtitle, location and rendering from an
 * AbstractPoint. Its bounds are a single-point shape at the point's location, and its overlay
 * comes from the controller's item overlay factory. setPoint is the one place that stores the
 * point, used by the public constructors, the Parcel constructor and subclasses that start from
 * the protected no-arg constructor. Parceling writes the group and anchor fields and then the
 * point.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Styled element at a AbstractPoint. Every accessor throws IllegalStateException until setPoint has run.
 * Only the protected no-arg constructor leaves the point unset.
 */
public class PointStyledElement extends StyledElementBase implements TextStyledElement {

    static {
        PointStyledElement.class.getSimpleName();
    }

    public PointStyledElement(AbstractPoint point, boolean withLoc, boolean persistent) {
        super(withLoc, persistent);
        setPoint(this, point);
    }

    protected PointStyledElement() {
        super(true, true);
    }

    @Override
    public final String getSubtitle() {
        checkInitialized();
        return this.point.getRegion();
    }

    @Override
    public final String getTitle() {
        checkInitialized();
        return this.point.getTitle();
    }

    @Override
    public final GeoPoint getGeometry() {
        checkInitialized();
        return this.point.getLocation();
    }

    @Override
    public void render(MarkerDrawer drawer) {
        checkInitialized();
        drawer.setPoint(this.point);
    }

    @Override
    public final AbstractPoint getPoint() {
        checkInitialized();
        return this.point;
    }

    public PointStyledElement(AbstractPoint point) {
        this(point, true, true);
    }

    @Override
    protected final Shape createBounds() {
        checkInitialized();
        return new SingleGeometryShape(this.point.getLocation());
    }

    @Override
    public final MapOverlay findSelf(MapController controller) {
        checkInitialized();
        return controller.createItemOverlay(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!super.equals(o)) return false;
        PointStyledElement other = (PointStyledElement) o;
        // Two uninitialized elements are compared only on the group's children, since neither has
        // a point.
        if (this.initialized != other.initialized) return false;
        if (!this.initialized)
            return true;
        if (!Equality.equal(this.point, other.point)) return false;
        return true;
    }

    @Override
    public int computeHash() {
        // Hashing an element without a point throws, and ElementGroup.hashCode has already set
        // frozen by then.
        checkInitialized();
        int result = super.computeHash();
        result = result * 31 + this.point.hashCode();
        return result;
    }

    @Override
    protected final void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        // Does not check initialization, so an unset point prints as null.
        sb.append(" point=").append(this.point);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // An element without a point cannot be parceled, so every parcel written here carries a
        // point for the Parcel constructor.
        checkInitialized();
        super.writeToParcel(out, flags);
        out.writeParcelable(this.point, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected final void checkInitialized() {
        if (!this.initialized)
            throw new IllegalStateException();
    }

    public PointStyledElement(Parcel in) {
        super(in);
        // setPoint marks the unparceled element initialized, since the flag itself is not written.
        PointStyledElement.setPoint(this, in.readParcelable(AbstractPoint.class.getClassLoader()));
    }

    protected static void setPoint(PointStyledElement element, AbstractPoint point) {
        // Rejecting null keeps the rule that an initialized element always has a point.
        if (point == null)
            throw new NullPointerException();
        element.point = point;
        element.initialized = true;
    }

    public static final Parcelable.Creator<PointStyledElement> CREATOR
            = new PointStyledElementCreator();

    private AbstractPoint point;

    /**
     * Starts false and becomes true only in setPoint; equals compares it.
     */
    private transient boolean initialized = false;

}
