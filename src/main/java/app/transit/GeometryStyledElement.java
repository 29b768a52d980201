/*
 * Styled element placed at a fixed GeoPoint that draws with a fallback icon chosen by an integer
 * index. Its own bounds are a single-point shape at that geometry, and its overlay comes from the
 * controller's item overlay factory. Equality and hashing add the geometry and index to the
 * group's children-based versions, and parceling appends the index and then the geometry after the
 * base fields.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

public final class GeometryStyledElement extends StyledElementBase {

    public GeometryStyledElement(GeoPoint geometry, int defaultIndex) {
        // The extra byte argument only selects the private constructor, which never reads it.
        this(geometry, defaultIndex, (byte) 0);
    }

    private GeometryStyledElement(GeoPoint geometry, int defaultIndex, byte sentinel) {
        // Located and persistent, so the element contributes bounds and a parent's findMatch
        // includes it.
        super(true, true);
        this.geometry = geometry;
        this.index = defaultIndex;
    }

    @Override
    public final GeoPoint getGeometry() {
        return this.geometry;
    }

    @Override
    public final void render(MarkerDrawer drawer) {
        drawer.setFallbackIcon(this.index);
    }

    @Override
    public final MapOverlay findSelf(MapController controller) {
        return controller.createItemOverlay(this);
    }

    @Override
    protected final Shape createBounds() {
        // A null geometry makes this throw NullPointerException from the SingleGeometryShape
        // constructor.
        return new SingleGeometryShape(this.geometry);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!super.equals(o)) return false;
        GeometryStyledElement other = (GeometryStyledElement) o;
        if (!Equality.equal(this.geometry, other.geometry)) return false;
        if (this.index != other.index) return false;
        return true;
    }

    @Override
    public final int computeHash() {
        int result = super.computeHash();
        result = result * 31 + (this.geometry == null ? 0 : this.geometry.hashCode());
        result = result * 31 + this.index;
        return result;
    }

    public GeometryStyledElement(Parcel in) {
        super(in);
        // Index is read before geometry, matching writeToParcel.
        this.index = in.readInt();
        this.geometry = in.readParcelable(GeoPoint.class.getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.index);
        out.writeParcelable(this.geometry, flags);
    }

    public static final Parcelable.Creator<GeometryStyledElement> CREATOR
            = new GeometryStyledElementCreator();

    private int index;

    private GeoPoint geometry;

}
