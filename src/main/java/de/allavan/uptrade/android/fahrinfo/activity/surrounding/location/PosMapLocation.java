/*
 * Map location for one geographic point, with accuracy 15 when built from a position and a
 * priority that is always 0. It has no span, so getSpan throws. Merging it with another point
 * yields a SpanMapLocation covering both, and merging it with a span delegates to that span.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.location;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

import app.transit.GeoPoint;
import eos.PosMapLocationCreator;

/**
 * MapLocation at a single position.
 */
public class PosMapLocation implements MapLocation {
    public static final Parcelable.Creator<PosMapLocation> CREATOR = new PosMapLocationCreator();
    private final fiGeoPosition position;
    private float accuracy;

    /**
     * Instantiates a new PosMapLocation.
     *
     * @param position The point location.
     */
    public PosMapLocation(final fiGeoPosition position) {
        this(position, (byte) 0);
    }

    private PosMapLocation(final fiGeoPosition position, final byte ignore) {
        if (position == null) {
            throw new NullPointerException();
        }
        this.position = position;
        // Default accuracy for new instances; the parcel constructor restores whatever value was
        // written instead.
        this.accuracy = 15;
    }

    @Override
    public final fiGeoPosition getPosition() {
        return position;
    }

    @Override
    public final boolean isSpan() {
        return false;
    }

    @Override
    public final float getAccuracy() {
        return accuracy;
    }

    @Override
    public final LocationSpan getSpan() {
        // Callers must check isSpan first, because a point location has no span.
        throw new IllegalStateException();
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final MapLocation merge(final MapLocation other) {
        if (other.isSpan()) {
            // Delegating lets SpanMapLocation.merge do the extending, so the result keeps the
            // span's priority rather than this location's 0.
            return other.merge(this);
        }
        LocationSpan span = LocationSpan.fromPoints(new GeoPoint[]{other.getPosition(), position});
        // The one-argument constructor gives the two-point span priority 0.
        return new SpanMapLocation(span);
    }

    /**
     * Initializing Parcel-constructor. Called by {@link PosMapLocation#CREATOR}.
     *
     * @param parcel The parcel to initialize from.
     */
    public PosMapLocation(final Parcel parcel) {
        this.position = (fiGeoPosition) parcel.readParcelable(fiGeoPosition.class.getClassLoader());
        this.accuracy = parcel.readFloat();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(position, flags);
        dest.writeFloat(accuracy);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
