/*
 * Base for layers that load data for the current map view, with a debounce and an optional
 * periodic refresh. refreshState applies the camera, then, unless paused, schedules a load 300 ms
 * later when shouldReload says the last query no longer covers the view. Otherwise it schedules
 * only a delayed refresh. load records the queried bounds and calls startLoad. All scheduling goes
 * through one Handler and two runnables, and each scheduleLoad call first cancels both, so at most
 * one is pending.
 */
package app.transit;

import android.os.Handler;

/**
 * A layer with asynchronous delayed loading capabilities.
 */
public abstract class DelayedRefreshLayer extends AbstractLayer
{
  private static final String TAG = DelayedRefreshLayer.class.getSimpleName();
  /**
   * Debounce in milliseconds before a deferred load.
   */
  private int delayMs = 300;
  /**
   * Periodic refresh interval in milliseconds, set by subclasses; 0 disables it.
   */
  private int delay = 0;
  private SurroundingController stateProvider;
  private Handler handler;
  private Runnable refreshRunnable;
  private boolean active;
  private boolean paused;
  /**
   * Bounds of the last load; null makes shouldReload return true.
   */
  private GeoBounds lastQuery;
  private Runnable loadRunnable;
  
  public DelayedRefreshLayer(SurroundingController controller) 
  {
    // Handler() binds to the constructing thread's Looper, so the layer must be built on a thread
    // with one, and both runnables run on that thread.
    this.handler = new Handler();
    this.refreshRunnable = new RefreshRunnable(this);
    this.loadRunnable = new DeferredLoadRunnable(this);

    this.stateProvider = controller;
    // Registering makes onAttached run refreshState once the controller attaches.
    controller.addListener(this);
  }
  
  public final void setDelay(int delay) {
    this.delay = delay;
  }
  
  private void scheduleLoad(int threshold) 
  {
    this.handler.removeCallbacks(this.refreshRunnable);
    this.handler.removeCallbacks(this.loadRunnable);

    switch (threshold) {
    case 0: // cancel pending work only
      break;

    case 1: // deferred load
      this.handler.postDelayed(this.loadRunnable, this.delayMs);
      break;

    case 2: // delayed refresh
      // With a delay of 0 nothing is posted, so periodic refreshing stops until a subclass sets a
      // positive delay.
      if (this.delay > 0)
        this.handler.postDelayed(this.refreshRunnable, this.delay);
      break;

    default:
      throw new UnsupportedOperationException();
    }
  }
  
  @Override
  public final void onDeactivate() {
    super.onDeactivate();
    this.paused = false;
    refresh();
  }
  
  
  @Override
  public final void onActivate() {
    // onActivate pauses scheduling and cancels anything pending; onDeactivate unpauses and
    // refreshes immediately.
    this.paused = true;
    scheduleLoad(0);
    super.onActivate();
  }
  
  @Override
  public final void onAttached (SurroundingController state, 
      MapController controller) 
  {
    refreshState();
  }

  public final void refresh() {
    // Forgetting the last query means the next shouldReload check reloads. The layer loads at
    // once, or clears its items when needsLoad fails.
    this.lastQuery = null;
    MapCamera state = this.stateProvider.getCamera();
    if (needsLoad(state))
      load();
    else {
      clearItems();
      notifyItemsChanged();
    }
  }
  
  protected final void refreshState() 
  {
    MapCamera state = this.stateProvider.getCamera();
    applyState(state);
    
    // applyState still runs while paused, so the visible set stays current; only scheduling is
    // skipped.
    if (this.paused)
      return;

    if (needsLoad(state)) 
    {
      this.active = true;
      // A view outside the last query bounds loads after the 300 ms debounce; otherwise only the
      // periodic refresh is rescheduled.
      if (shouldReload(state))
        scheduleLoad(1);
      else
        scheduleLoad(2);
    }
    else if (this.active) 
    {
      // Reset only happens when loading had been scheduled before, for example after zooming out
      // of range once items were loaded.
      this.lastQuery = null;
      resetState();
    }
  }
    
  protected void resetState() {
    clearItems();
    notifyItemsChanged();
    notifyVisibility(false);
  }
  
  final void load() 
  {
    // Cancels any pending work and schedules the next periodic refresh before the load starts.
    scheduleLoad(2);
    MapCamera state = this.stateProvider.getCamera();
    this.lastQuery = state.getBounds();
    startLoad(state);
  }
    

  protected boolean needsLoad(MapCamera state) {
    return state.getBounds() != null;
  }


  /**
   * Reloads when there is no previous query or when containsVisibleRegion returns false for it.
   */
  protected boolean shouldReload(MapCamera state) 
  {
    if (this.lastQuery == null)
      return true;
    else
      return !this.stateProvider.containsVisibleRegion(this.lastQuery);
  }

  protected abstract void applyState(MapCamera dest);
  protected abstract void startLoad(MapCamera dest);

}
