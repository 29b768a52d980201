/*
 * Parcelable map extent that is either a single point or a box range.
 */
package app.transit;

import android.os.Parcelable;

public interface Shape extends Parcelable {

    GeoPoint getPoint();

    float getScale();

    GeoBounds getBox();

    Shape union(Shape other);

    boolean isRange();

    int getLevel();

}
