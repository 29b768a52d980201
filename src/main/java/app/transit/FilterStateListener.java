package app.transit;

/**
 * Called by FilterState.copyFrom after all flags have been replaced.
 */
public interface FilterStateListener 
{
  void onFilterChanged(FilterState state);
}
