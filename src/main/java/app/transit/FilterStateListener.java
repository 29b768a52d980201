package app.transit;

/**
 * Called by FilterState.setMapState after all flags have been replaced.
 */
public interface FilterStateListener 
{
  void onFilterChanged(FilterState state);
}
