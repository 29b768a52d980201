/*
 * A route path held as a list of GeoPoints plus an optional length, with helpers for its first and
 * last point and for the summed distance from point to point. It can be flattened into a Parcel,
 * and Track.EMPTY with orEmpty stands in for a missing track.
 */
package app.transit;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Track implements Parcelable, Presence {

    private List<GeoPoint> path;
    /**
     * Starts at -1, and hasLength reports false for that value.
     */
    private int length = NOT_AVAILABLE;

    public final List<GeoPoint> getPath() {
        return ListUtil.nonNull(path);
    }

    public final int getLength() {
        return length;
    }

    public final boolean hasLength() {
        return length >= 0;
    }

    public final GeoPoint getFirstPoint() {
        // A missing list or a null first element both give GeoPoint.EMPTY rather than null.
        final List<GeoPoint> tmp = ListUtil.nonNull(path);
        if (tmp.size() > 0) {
            return GeoPoint.orEmpty(tmp.get(0));
        } else {
            return GeoPoint.EMPTY;
        }
    }

    public final GeoPoint getLastPoint() {
        final List<GeoPoint> tmp = ListUtil.nonNull(path);
        if (tmp.size() > 0) {
            return GeoPoint.orEmpty(tmp.get(tmp.size() - 1));
        } else {
            return GeoPoint.EMPTY;
        }
    }

    // Sums the distances in metres between consecutive points of the path.
    public final float computeDistance() {
        float result = 0;
        final List<GeoPoint> tmp = ListUtil.nonNull(path);
        // An empty path returns 0, and a single point skips the loop and also returns 0.
        if (tmp.size() <= 0) {
            return result;
        }
        GeoPoint a = tmp.get(0);
        // distanceBetween writes its result into element 0 of this array, which is reused on every
        // step.
        float[] residual = new float[1];
        for (int i = 1; i < tmp.size(); i++) {
            GeoPoint b = tmp.get(i);
            Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), residual);
            result += residual[0];
            // Each step measures from the previous point, so a path A, B, C sums d(A,B) and
            // d(B,C).
            a = b;
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The path is written first, then the length; the Parcel constructor reads them in the
        // same order.
        ParcelUtils.writeParcelableCollection(dest, this.path, flags);
        dest.writeInt(this.length);
    }

    public Track(Parcel parcel) {
        final ClassLoader classLoader = GeoPoint.class.getClassLoader();
        path = ParcelUtils.readParcelableList(parcel, classLoader);
        this.length = parcel.readInt();
    }

    public Track() {
    }


    private static final int NOT_AVAILABLE = -1;
    public static final Parcelable.Creator<Track> CREATOR = new TrackCreator();
    public static final Track EMPTY = new EmptyTrack();

    public static Track orEmpty(Track track) {
        if (track == null) {
            return Track.EMPTY;
        }
        return track;
    }

    @Override
    public boolean isPresent() {
        return true;
    }
}
