/*
 * Range shape holding a geographic box and an integer level taken from the constructor's padding
 * argument. It answers getBox and getLevel, while getPoint throws because a range has no single
 * point. Union grows the box by another shape and keeps this shape's level.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

public final class BoundsShape implements Shape {

    BoundsShape(GeoBounds box) {
        // Shorthand for a box with level 0, which is what SingleGeometryShape.union produces when
        // two points are merged.
        this(box, 0);
    }

    public BoundsShape(GeoBounds box, int padding) {
        // A null box is rejected up front because getBox and union dereference it.
        if (box == null)
            throw new NullPointerException();
        this.box = box;
        this.level = padding;
    }

    @Override
    public final GeoPoint getPoint() {
        // Callers must check isRange first; a range shape has no point to return.
        throw new IllegalStateException();
    }

    @Override
    public final float getScale() {
        return 0.0f;
    }

    @Override
    public final boolean isRange() {
        return true;
    }

    @Override
    public final int getLevel() {
        return this.level;
    }

    @Override
    public final GeoBounds getBox() {
        return this.box;
    }

    @Override
    public final Shape union(Shape other) {
        // The other shape's level is dropped; the result always carries this.level.
        if (other.isRange()) {
            GeoBounds otherBox = other.getBox();
            return new BoundsShape(this.box.extend(otherBox.minLat, otherBox.minLon, otherBox.maxLat, otherBox.maxLon), this.level);
        }
        // A single point extends the box as a degenerate box of its own.
        GeoPoint point = other.getPoint();
        double latitude = point.getLatitude();
        double longitude = point.getLongitude();
        return new BoundsShape(this.box.extend(latitude, longitude, latitude, longitude), this.level);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Write order, box then level, must match the Parcel constructor's read order.
        out.writeParcelable(this.box, flags);
        out.writeInt(this.level);
    }

    public static final Parcelable.Creator<BoundsShape> CREATOR
            = new BoundsShapeCreator();

    public BoundsShape(Parcel parcel) {
        this.box = parcel.readParcelable(GeoBounds.class.getClassLoader());
        this.level = parcel.readInt();
    }

    private int level;

    private final GeoBounds box;

}
