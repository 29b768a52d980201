/*
 * Map location covering an area bounded by two latitude/longitude corners held in a LocationSpan,
 * carrying a priority and reporting accuracy 0. getPosition throws because the location has no
 * single point. merge returns a new, larger SpanMapLocation and leaves this one unchanged.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.location;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

import app.transit.GeoPoint;
import eos.SpanMapLocationCreator;

/**
 * MapLocation with a span.
 */
public class SpanMapLocation implements MapLocation {
    public static final Parcelable.Creator<SpanMapLocation> CREATOR = new SpanMapLocationCreator();

    private final LocationSpan span;
    private int priority;

    /**
     * Instantiates a new SpanMapLocation with priority 0.
     *
     * @param span The span.
     */
    SpanMapLocation(final LocationSpan span) {
        // Package-private shortcut, used by PosMapLocation.merge when two points combine into a
        // span.
        this(span, 0);
    }

    /**
     * Instantiates a new SpanMapLocation.
     *
     * @param span     The span.
     * @param priority The priority.
     */
    public SpanMapLocation(final LocationSpan span, final int priority) {
        if (span == null) {
            throw new NullPointerException();
        }
        this.span = span;
        this.priority = priority;
    }

    @Override
    public final boolean isSpan() {
        return true;
    }

    @Override
    public final LocationSpan getSpan() {
        return span;
    }

    @Override
    public final float getAccuracy() {
        return 0.0f;
    }

    @Override
    public final int getPriority() {
        return priority;
    }

    @Override
    public final fiGeoPosition getPosition() {
        // Callers must check isSpan first, because a span has no single position.
        throw new IllegalStateException();
    }

    @Override
    public final MapLocation merge(final MapLocation other) {
        if (other.isSpan()) {
            LocationSpan otherSpan = other.getSpan();
            // The other span's four corner coordinates extend this span. The other location's
            // priority is dropped and this one's kept; for example, a priority-50 span merged with
            // a priority-0 span stays at 50.
            return new SpanMapLocation(span.extend(otherSpan.latitude1, otherSpan.longitude1,
                    otherSpan.latitude2, otherSpan.longitude2), priority);
        }
        // a single point extends the span by a zero-sized area
        GeoPoint point = other.getPosition();
        double latitude = point.getLatitude();
        double longitude = point.getLongitude();
        return new SpanMapLocation(span.extend(latitude, longitude, latitude, longitude), priority);
    }

    /**
     * Initializing Parcel-constructor. Called by {@link SpanMapLocation#CREATOR}.
     *
     * @param parcel The parcel to initialize from.
     */
    public SpanMapLocation(final Parcel parcel) {
        // Reads the span and then the priority, the order writeToParcel uses.
        this.span = parcel.readParcelable(LocationSpan.class.getClassLoader());
        this.priority = parcel.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(span, flags);
        dest.writeInt(priority);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
