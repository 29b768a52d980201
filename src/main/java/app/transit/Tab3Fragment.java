/*
 * Monitor tab fragment that opens a station monitor and, when an alarm's extras arrive, points it
 * at the event's stop.
 */
package app.transit;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;

/**
 * Monitor tab: its root is the station monitor.
 */
public final class Tab3Fragment extends TabFragment {

    /** The stop of an alarm's event, for a root monitor that is created after the extras came. */
    private AbstractPoint alarmStop;

    @Override
    protected final Fragment createRootFragment() {
        StationMonitorFragment monitor = new StationMonitorFragment();
        monitor.stationPoint = alarmStop;
        return monitor;
    }

    /**
     * An alarm's notification hands its event: the monitor shows the departures at the event's stop.
     */
    @Override
    public final void onRestoreExtras(Bundle extras) {
        TripSegment event = extras.getParcelable("stationEvent");
        // Extras without an event leave alarmStop as it was.
        if (event == null) {
            return;
        }
        // The request point wins over the vehicle event's point.
        alarmStop = event.getRequestPoint() != null ? event.getRequestPoint() : event.getVehicleEvent().getPoint();
        StationMonitorFragment monitor = (StationMonitorFragment) findRootFragment();
        // A monitor with a view switches station at once; one without a view only gets the field
        // set; with no monitor yet, the stored alarmStop waits for createRootFragment.
        if (monitor != null && monitor.getView() != null) {
            monitor.selectStation(alarmStop);
        } else if (monitor != null) {
            monitor.stationPoint = alarmStop;
        }
    }
}
