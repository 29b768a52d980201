/*
 * Spherical-earth helpers with a fixed radius of 6,371,000 m. destination projects a point along a
 * bearing. nearest ranks items by haversine distance by sorting an index array with
 * DistanceComparator and copying out the first entries.
 */
package app.transit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeoUtils {
    private static double earthRadius;

    static {
        GeoUtils.class.getSimpleName();
        earthRadius = 6371000.0d;
    }

    /**
     * Writes the destination latitude to out[0] and longitude to out[1], in degrees, so out needs
     * at least two slots. Bearing is in degrees clockwise from north.
     */
    public static void destination(double lat, double lon, double distanceInMeters, double bearing, double[] out) {
        lat = Math.toRadians(lat);
        lon = Math.toRadians(lon);
        double distance = distanceInMeters / earthRadius;
        bearing = Math.toRadians(bearing);
        double latB = Math.asin((Math.sin(lat) * Math.cos(distance)) + ((Math.cos(lat) * Math.sin(distance)) * Math.cos(bearing)));
        out[0] = Math.toDegrees(latB);
        // The longitude is shifted by pi, reduced modulo 2 pi and shifted back, which wraps it
        // near the 180 degree seam.
        out[1] = Math.toDegrees(((((Math.atan2((Math.sin(bearing) * Math.sin(distance)) * Math.cos(lat), Math.cos(distance) - (Math.sin(lat) * Math.sin(latB))) + lon) + 3.141592653589793d) % 6.283185307179586d) - 3.141592653589793d));
    }

    public static <T extends CoordinateSource> List<T> nearest(List<T> geoItems, double lat, double lon, double maxDistance, int maxResults) {
        double[] distances = new double[geoItems.size()];
        int i = 0;
        int measurableCount = 0;
        for (CoordinateSource p2 : geoItems) {
            double pLat = p2.getLatitude();
            double pLon = p2.getLongitude();
            double distance;
            // Items with a latitude or longitude of exactly 0 get Double.MAX_VALUE, so they sort
            // last and never count as within maxDistance.
            if (pLat == 0.0d || pLon == 0.0d) {
                distance = Double.MAX_VALUE;
            } else {
                // Haversine formula
                double dLat = Math.toRadians(pLat - lat);
                double dLon = Math.toRadians(pLon - lon);
                double latRad = Math.toRadians(lat);
                double pLatRad = Math.toRadians(pLat);
                distance = (Math.sin(dLat / 2.0d) * Math.sin(dLat / 2.0d)) + Math.sin(dLon / 2.0d) * Math.sin(dLon / 2.0d) * Math.cos(latRad) * Math.cos(pLatRad);
                // Example: two points one degree of latitude apart give dLat of about 0.01745 rad
                // and a distance near 111,195 m.
                distance = (Math.atan2(Math.sqrt(distance), Math.sqrt(1.0d - distance)) * 2.0d) * earthRadius;
            }
            int nextIndex = i + 1;
            distances[i] = distance;
            if (distance < maxDistance) {
                measurableCount++;
            }
            i = nextIndex;
        }
        Integer[] ints = new Integer[geoItems.size()];
        int measurableCount2 = measurableCount;
        for (i = 0; i < ints.length; i++) {
            ints[i] = Integer.valueOf(i);
        }
        Arrays.sort(ints, new DistanceComparator(distances));
        int max;
        // A negative maxDistance returns every item. Otherwise only items strictly closer than it
        // are returned, and after sorting these are exactly the first measurableCount indices.
        if (maxDistance < 0.0d) {
            max = geoItems.size();
        } else {
            max = measurableCount2;
        }
        // Example: 5 items with 3 in range give 2 results for maxResults 2, and all 3 for
        // maxResults -1 or 10.
        if (maxResults < 0 || max <= maxResults) {
            maxResults = max;
        }
        ArrayList<T> ret = new ArrayList<>(maxResults);
        for (i = 0; i < maxResults; i++) {
            ret.add(geoItems.get(ints[i].intValue()));
        }
        return ret;
    }
}
