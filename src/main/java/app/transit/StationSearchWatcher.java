package app.transit;

final class StationSearchWatcher extends NearStationRow implements ValueListener {

   private StationMonitorFragment monitor;

   StationSearchWatcher(StationMonitorFragment monitor) {
      this.monitor = monitor;
   }

   @Override public final void applyText(CharSequence text) {
      super.applyText(text);
      // Once the text no longer matches the monitor's point, the selection is dropped and the view
      // returns to suggestions.
      if (!monitor.monitor.getPoint().equals(getPlace())) {
         monitor.stopRefresh();
         monitor.stationPoint = null;
         monitor.setViewState(StationMonitorFragment.STATE_SUGGEST);
      }
   }

   /**
    * The monitor has only this row, so its first selection needs no further action.
    */
   @Override public final void onSelected(int position) {
   }

}
