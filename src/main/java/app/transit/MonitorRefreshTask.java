package app.transit;

/**
 * Periodically requests the station monitor and hands each result to the fragment on the UI thread.
 */
final class MonitorRefreshTask extends RequestTimerTask {

   final StationMonitorFragment owner;

   MonitorRefreshTask(StationMonitorFragment owner, StationMonitorRequest task, boolean requestLiveTimes) {
      super(task, requestLiveTimes);
      this.owner = owner;
   }

   @Override public final void onComplete(HttpRequest task) {
      // Results arrive off the UI thread, so all fragment and view work is posted to the UI
      // thread.
      owner.getActivity().runOnUiThread(new MonitorResultRunnable(this, task));
   }

}
