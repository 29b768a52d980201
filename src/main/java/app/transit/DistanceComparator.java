/*
 * Orders Integer indices by the value stored at that index in a shared distance array, so sorting
 * an index array ranks items nearest first without moving the items themselves.
 */
package app.transit;

import java.util.Comparator;

final class DistanceComparator implements Comparator {
    private double[] distances;

    DistanceComparator(double[] distances) {
        this.distances = distances;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Integer i1 = (Integer) o1;
        Integer i2 = (Integer) o2;
        if (this.distances[i1.intValue()] < this.distances[i2.intValue()]) {
            return -1;
        }
        if (this.distances[i1.intValue()] == this.distances[i2.intValue()]) {
            return 0;
        }
        return 1;
    }
}
