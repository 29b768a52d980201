/*
 * Orders tabs by ascending order value; equal values compare as 0, so the stable Collections.sort
 * keeps their previous relative order.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import java.util.Comparator;

final class TabOrderComparator implements Comparator<Tab> {

    @Override
    public final int compare(Tab lhs, Tab rhs) {
        if (lhs.order < rhs.order) {
            return -1;
        } else if (lhs.order > rhs.order) {
            return 1;
        }
        return 0;
    }
}
