/*
 * Runs on the UI thread for each finished monitor request. It ends the header's loading state,
 * then either hands a non-null response to the fragment or returns to suggestions, shows the
 * request's error and stops any further refreshing.
 */
package app.transit;

final class MonitorResultRunnable implements Runnable {

   MonitorResultRunnable(MonitorRefreshTask task, HttpRequest result) {
      this.task = task;
      this.result = result;
   }

   private MonitorRefreshTask task;
   private HttpRequest result;

   @Override public final void run() {
      task.owner.monitorHeader.setLoading(false);
      // A result of any other request type only ends the loading indicator.
      if (result instanceof StationMonitorRequest) {
         StationMonitorRequest monitorRequest = ((StationMonitorRequest)result);
         SearchResponse monitor = monitorRequest.getStationMonitor();
         if(monitor!=null) {
            task.owner.monitor = monitor;
            task.owner.onMonitorResult();
         } else {
            task.owner.setViewState(StationMonitorFragment.STATE_SUGGEST);
            UiUtils.showErrorDialog(task.owner.getActivity(), monitorRequest.getResponseException());
            task.owner.abortRefresh();
         }
      }
   }

}
