/*
 * One-shot location lookup for TimetableHistoryListView. The first fix stops it and rebuilds the
 * history with a trip home, while an error or both providers being disabled stops updates and
 * shows an alert. Each callback acts on the view only while this object is still its
 * locationUpdater.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.content.Context;
import android.location.Location;

import app.transit.LocationFinder;

import java.util.List;

final class TimetableLocationListener extends LocationFinder {
    private TimetableHistoryListView historyView;
    private List history;
    private int disabledCount = 0;

    TimetableLocationListener(TimetableHistoryListView historyView, Context context, List history) {
        super(context);
        this.historyView = historyView;
        this.history = history;
    }

    @Override
    public final void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // Stopping after the first fix makes the lookup one-shot.
        this.stop();
        if (this == this.historyView.locationUpdater) {
            this.historyView.refreshWithLocation(location, this.history);
        }
    }

    @Override
    public final boolean handleError(Exception exception) {
        if (this == this.historyView.locationUpdater && this.getState() != 0) {
            this.historyView.stopLocationUpdates();
            this.historyView.showProviderError(0);
        }

        return super.handleError(exception);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        super.onProviderDisabled(provider);
        // both providers (gps and network) disabled
        this.disabledCount = 1 + this.disabledCount;
        // For example, GPS disabled raises the count to 1 with no effect; network disabled then
        // makes it 2 and shows alert type 1.
        if (this.disabledCount == 2 && this == this.historyView.locationUpdater) {
            this.historyView.stopLocationUpdates();
            this.historyView.showProviderError(1);
        }
    }
}
