/*
 * Filter layer for definitions of style level 2 that reads points inside the visible bounds from
 * the local PointDao. The style texts of the visible definitions become the type filter for the
 * next TypeFilterTask, which replaces the layer's items when done.
 */
package app.transit;

import android.os.AsyncTask;

import java.util.Collection;
import java.util.List;

public class TypeFilterLayer extends AsyncFilterLayer 
{
  private static final String TAG = TypeFilterLayer.class.getSimpleName();

  private String[] selectedTypes; 
  private int lastLevel = -1;
  final PointDao repository;
  
  public TypeFilterLayer (SurroundingController callback, 
      FilterState filterType) 
  {
    super(callback, filterType);
    this.repository = PointDao.getInstance();
  }
  
  @Override
  protected final List<ErrorDefinition> collectItems(
      Collection<String> keys, List<ErrorDefinition> dest) 
  {
    TransportRegistry tr = TransportRegistry.getInstance();
    List<ErrorDefinition> types = tr.getLines();
    for (int i = 0, N = types.size(); i < N; ++i) {
      ErrorDefinition t = types.get(i);
      ErrorDisplayStyle style = t.getStyle();
      if (style == null || style.getLevel() != 2)
        continue;
      if (keys.contains(t.getName()))
        dest.add(t);
    }
    return dest;
  }
  
  @Override
  protected final boolean shouldReload(MapCamera state) 
  {
    // lastLevel starts at -1, so any detail level counts as a change while it keeps that value.
    return state.getDetailLevel() != this.lastLevel || 
        super.shouldReload(state);
  }
  
  @Override
  protected final AsyncTask<?, ?, ?> createTask(MapCamera state) {
    GeoBounds b = state.getBounds();
    // No task without bounds; returning null keeps the spinner hidden.
    if (b == null)
      return null;
    // Detail level 0 or 1 queries a single level.
    final boolean singleLevel = state.getDetailLevel() <= 1;
    return AsyncTaskExecutor.execute(new TypeFilterTask(this, b, 
        singleLevel, this.selectedTypes), new Void[0]);
  }

  @Override
  protected final void onItemsLoaded (List<ErrorDefinition> items) 
  {
    // Styles are non-null here, because collectItems skips definitions without a style.
    this.selectedTypes = new String[items.size()];
    for (int i = 0; i < items.size(); ++i)
      this.selectedTypes[i] = items.get(i).getStyle().getText();
  }

  @Override
  protected final void notifyVisibility(boolean visible) {
    super.notifyVisibility(visible);
  }

}
