/*
 * Represents a drawable path on the map, holding the path, its width and a fixed draw order of 15,
 * and parcels these after the fields written by MapItem. Its map location is the span of all path
 * points with priority 50, or null when there is no path or it has no points. Equality and hashing
 * extend the base class checks with width, draw order and path, and visitors are dispatched
 * through accept.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.SpanMapLocation;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPath;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

import app.transit.Equality;
import eos.GeoPathUtils;
import eos.MapItemVisitResult;
import eos.MapItemVisitor;
import eos.PathMapItemCreator;

import java.util.List;

/**
 * Zeichenbarer Wegpfad.
 */
public class PathMapItem extends MapItem implements IPathMapItem {
    static {
        //noinspection ResultOfMethodCallIgnored
        PathMapItem.class.getSimpleName();
    }

    /**
     * Rebuilds instances from a parcel; the parcel constructor below must read fields in the same
     * order that writeToParcel writes them.
     */
    public static final Parcelable.Creator<PathMapItem> CREATOR = new PathMapItemCreator();
    private final fiGeoPath path;
    private final int width;
    private final int drawOrder;

    /**
     * Instanziiert ein neues PathMapItem.
     *
     * @param path  Der Pfad.
     * @param width Die Breite.
     */
    public PathMapItem(final fiGeoPath path, final int width) {
        this(path, width, true, true);
    }

    /**
     * Vollstaendiger Konstruktor.
     *
     * @param path      Der Pfad.
     * @param width     Die Pfadbreite.
     * @param clickable Wenn wahr wird das Item im Clicking beruecksichtigt.
     * @param visible   Wenn dieses Item gezeichnet werden soll.
     */
    public PathMapItem(final fiGeoPath path, final int width, final boolean clickable, final boolean visible) {
        super(clickable, visible);
        this.path = path;
        this.width = width;
        // Every newly built item gets draw order 15; only the parcel constructor can set another
        // value, taken from the stream.
        this.drawOrder = 15;
    }

    /**
     * Liefert den Pfad.
     *
     * @return Der Pfad.
     */
    @Override
    public final fiGeoPath getPath() {
        return path;
    }

    /**
     * Liefert die Breite.
     *
     * @return Die Breite.
     */
    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getDrawOrder() {
        return drawOrder;
    }

    @Override
    protected final MapLocation computeLocation() {
        if (path == null) {
            return null;
        }
        // Points are taken from the raw path data; an empty list returns null instead of building
        // a span.
        List points = GeoPathUtils.toPointList(path.path);
        if (points.size() == 0) {
            return null;
        }
        // The span is built from all points and tagged with priority 50; SpanMapLocation.merge
        // keeps this priority when further locations are merged into it.
        LocationSpan span = LocationSpan.fromList(points);
        int priority = 50;
        return new SpanMapLocation(span, priority);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final MapItemVisitResult accept(final MapItemVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // The cast assumes super.equals has already rejected objects of other classes.
        PathMapItem other = (PathMapItem) obj;
        return other.width == width
                && other.drawOrder == drawOrder
                && Equality.equal(path, other.path);
    }

    @Override
    public final int computeHashCode() {
        int result = super.computeHashCode();
        result = 31 * result + width;
        result = 31 * result + drawOrder;
        // A null path contributes 0, matching equals, which compares paths null-safely through
        // Equality.equal.
        result = 31 * result + (path == null ? 0 : path.hashCode());
        return result;

    }

    public PathMapItem(final Parcel parcel) {
        super(parcel);
        // Reads in the same order writeToParcel writes: base fields first, then path, width and
        // drawOrder; reordering either side would assign stream values to the wrong fields.
        this.path = (fiGeoPath) parcel.readParcelable(fiGeoPath.class.getClassLoader());
        this.width = parcel.readInt();
        this.drawOrder = parcel.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(path, flags);
        dest.writeInt(width);
        dest.writeInt(drawOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
