/*
 * Point shape with a fixed scale of 15 and level 0; getBox throws because it is not a range. Union
 * with a range shape is delegated to that shape, so the range's box and level survive, while union
 * with another point builds a level-0 BoundsShape around both. Parceling writes the point and then
 * the scale.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

public final class SingleGeometryShape implements Shape {

    public SingleGeometryShape(GeoPoint point) {
        this(point, (byte) 0);
    }

    private SingleGeometryShape(GeoPoint point, byte sentinel) {
        // Null is rejected because union passes the point to GeoBounds.fromPoints.
        if (point == null)
            throw new NullPointerException();
        this.point = point;
        this.scale = 15.0f;
    }

    @Override
    public final GeoPoint getPoint() {
        return this.point;
    }

    @Override
    public final float getScale() {
        return this.scale;
    }

    @Override
    public final boolean isRange() {
        return false;
    }

    @Override
    public final int getLevel() {
        return 0;
    }

    @Override
    public final GeoBounds getBox() {
        throw new IllegalStateException();
    }

    @Override
    public final Shape union(Shape other) {
        // Example: points A and B give a BoundsShape over both with level 0; a point and a
        // level-50 box give that box extended by the point, still level 50.
        return other.isRange()
                ? other.union(this)
                : new BoundsShape(GeoBounds.fromPoints(new GeoPoint[]{other.getPoint(), this.point}));
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.point, flags);
        out.writeFloat(this.scale);
    }

    public static final Parcelable.Creator<SingleGeometryShape> CREATOR
            = new SingleGeometryShapeCreator();

    public SingleGeometryShape(Parcel parcel) {
        this.point = parcel.readParcelable(GeoPoint.class.getClassLoader());
        this.scale = parcel.readFloat();
    }

    private final GeoPoint point;

    private float scale;

}
