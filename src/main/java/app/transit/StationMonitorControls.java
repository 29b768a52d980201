/*
 * Forwards the station monitor header's search, time, reset and activation events to
 * StationMonitorFragment, which holds all the logic.
 */
package app.transit;

import android.content.Context;

final class StationMonitorControls extends SearchPanel {

   private StationMonitorFragment monitor;

   StationMonitorControls(StationMonitorFragment monitor, Context context) {
      super(context);
      this.monitor = monitor;
   }

   @Override protected final void search() {
      monitor.openAdjustmentsPicker();
   }

   @Override protected final void onTimeClicked() {
      monitor.openTimePicker();
   }

   @Override protected final void reset() {
      monitor.resetMonitor();
   }

   /**
    * Activation reloads the monitor and deactivation cancels a pending refresh.
    */
   @Override public final void setActive(boolean active) {
      if (active) {
         // reload the monitor
         monitor.reloadMonitor();
      } else {
         // cancel refresh-request, if any pending
         monitor.stopRefresh();
      }
   }

}
