/*
 * Filter layer whose candidates are ErrorDefinitions picked by the enabled FilterState keys. Zoom
 * narrows them to a visible set, which decides whether and what to load. collectItems fills
 * allItems at construction and on each filter change. applyState, run from
 * DelayedRefreshLayer.refreshState, filters by zoom, calls onItemsLoaded when the visible set
 * changes and sets the refresh delay. startLoad replaces any running AsyncTask from createTask and
 * reports the layer active while one exists. The layer listens to the FilterState only while a
 * manager is set.
 */
package app.transit;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AsyncFilterLayer extends DelayedRefreshLayer 
    implements FilterStateListener 
{
  private static final String TAG = AsyncFilterLayer.class.getSimpleName();
  
  /**
   * All definitions for the enabled keys, rebuilt by each collectItems call.
   */
  private final List<ErrorDefinition> allItems = new ArrayList<ErrorDefinition>();
  /**
   * Scratch list refilled by the zoom match on every applyState call.
   */
  private final List<ErrorDefinition> matchingItems = new ArrayList<ErrorDefinition>();
  /**
   * Definitions last passed to onItemsLoaded; each new zoom match is compared against them.
   */
  private final List<ErrorDefinition> visibleItems = new ArrayList<ErrorDefinition>();

  private FilterState filterState;
  /**
   * Set when the visible set changes, so shouldReload forces the next load; startLoad clears it.
   */
  private boolean loading = false;
  private AsyncTask<?,?,?> loadTask;
  
  public AsyncFilterLayer (SurroundingController callback, FilterState state) {
    super(callback);
    this.filterState = state;
    final Collection<String> enabledKeys = state.getEnabledKeys();
    this.allItems.clear();
    // collectItems runs from this constructor, before subclass fields and their initializers are
    // set, so an override must not rely on them.
    collectItems(enabledKeys, allItems);
  }
  
  protected abstract List<ErrorDefinition> collectItems (
      Collection<String> keys, List<ErrorDefinition> dest);
  
  protected abstract AsyncTask<?,?,?> createTask (MapCamera state);
  
  protected abstract void onItemsLoaded (List<ErrorDefinition> items);
  
  @Override
  public final void setManager(LayerManager lm) {
    super.setManager(lm);
    // Listener registration follows the manager: clearManager removes it before detaching.
    this.filterState.addListener(this);
  }
  
  @Override
  public final void clearManager(LayerManager lm) 
  {
    this.filterState.removeListener(this);
    super.clearManager(lm);
  }
  
  @Override
  protected final void resetState() {
    super.resetState();
    AsyncTask<?,?,?> st = this.loadTask;
    if (st != null) {
      // The tasks check isCancelled before delivering, so a cancelled load adds no items after a
      // reset.
      st.cancel(true);
      this.loadTask = null;
    }
  }

  @Override
  public final void onFilterChanged(FilterState state) {
    this.allItems.clear();
    final Collection<String> keys = state.getEnabledKeys();
    collectItems(keys, this.allItems);
    // refreshState reruns applyState with the new candidates and then reschedules loading.
    refreshState();
  }
  
  @Override
  protected final void applyState (MapCamera state) 
  {
    final List<ErrorDefinition> types = this.allItems;
    final List<ErrorDefinition> items = this.matchingItems;
    final List<ErrorDefinition> visibleItems = this.visibleItems;

    // An item matches when zoom is at least its style's getMinZoom value.
    items.clear();
    for (int i = 0, N = types.size(); i < N; ++i) {
      ErrorDefinition item = types.get(i);
      ErrorDisplayStyle style = item.getStyle();
      if (state.getZoom() >= style.getMinZoom())
        items.add(item);
    }

    // Same size with every old item present counts as unchanged; then nothing is reloaded and the
    // delay stays as it was.
    final boolean equalState = items.size() == visibleItems.size() &&
        items.containsAll(visibleItems);

    if (!equalState) 
    {
      this.loading = true;
      visibleItems.clear();
      visibleItems.addAll(items);

      onItemsLoaded(visibleItems);
      notifyItemsChanged();

      // The delay becomes the smallest positive getTextColor value among the visible styles, or 0
      // when none is positive. For example, values 0, 500 and 200 give 200; 0 posts no periodic
      // refresh.
      int loadDelayMs = 0;
      for (int i = 0, N = visibleItems.size(); i < N; ++i) {
        ErrorDefinition item = visibleItems.get(i);
        ErrorDisplayStyle style = item.getStyle();
        int layerIdx = style.getTextColor();
        if (layerIdx <= 0)
          continue;
        if (loadDelayMs <= 0 || (loadDelayMs > 0 && layerIdx < loadDelayMs))
          loadDelayMs = layerIdx;
      }
      setDelay(loadDelayMs);
    }
  }
  
  @Override
  public final void startLoad (MapCamera state) 
  {
    this.loading = false;
    if (this.loadTask != null)
      this.loadTask.cancel(true);
    this.loadTask = createTask(state);
    // A null task, as TypeFilterLayer returns without bounds, reports the layer inactive so the
    // spinner can hide.
    notifyVisibility(this.loadTask != null);
  }
  
  @Override
  protected final boolean needsLoad(MapCamera state) {
    final boolean shouldLoad = super.needsLoad(state);
    if (!shouldLoad)
      return false;
    
    // Also requires a positive detail level and at least one visible item.
    return state.getDetailLevel() > 0 && this.visibleItems.size() > 0;
  }
  
  @Override
  protected boolean shouldReload(MapCamera state) 
  {
    // A pending visible-set change forces a load even while the last query still covers the view.
    return this.loading || super.shouldReload(state);
  }
  
  /**
   * Returns -1 with no candidates. Returns 1 below detail level 2 if any visible item is emphasized.
   * Otherwise returns 0 when zoom hides everything, 1 when it hides some, and 2 when all are
   * visible.
   */
  @Override
  public final int getPriority (MapCamera state) 
  {
    if (this.allItems.size() == 0)
      return -1;
    
    if (state.getDetailLevel() < 2) {
      // adaptive constraints might apply for this layer
      for (ErrorDefinition item : this.visibleItems) {
        if (item.getStyle().isEmphasized())
          return 1;
      }
    }

    if (this.visibleItems.size() < this.allItems.size()) {
      // zoom-dependent constraints apply for this layer
      if (this.visibleItems.size() == 0)
        return 0;
      else
        return 1;
    }
    return 2;
  }
  

}
