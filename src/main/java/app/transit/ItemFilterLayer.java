/*
 * Filter layer for definitions of style level 1 that fetches surrounding points over the network
 * for the current bounds. The visible definitions become ProviderDomain filters, which prune
 * existing point elements and go with the next fetch. ItemFilterTask delivers results to
 * onPointsLoaded.
 */
package app.transit;

import android.os.AsyncTask;

import java.util.Collection;
import java.util.List;

public class ItemFilterLayer extends AsyncFilterLayer
{
  private static final String TAG = ItemFilterLayer.class.getSimpleName();
  
  private ProviderDomain[] filters;
  
  public ItemFilterLayer(SurroundingController callback, FilterState filterType) 
  {
    super(callback, filterType);
  }
  
  @Override
  protected final List<ErrorDefinition> collectItems(Collection<String> keys,
      List<ErrorDefinition> dest) 
  {
    TransportRegistry tr = TransportRegistry.getInstance();

    List<ErrorDefinition> types = tr.getLines();
    for (int i = 0, N = types.size(); i < N; ++i) {
      ErrorDefinition t = types.get(i);
      ErrorDisplayStyle style = t.getStyle();
      if (style == null || style.getLevel() != 1)
        continue;
      if (keys.contains(t.getName()))
        dest.add(t);
    }
    return dest;
  }
  
  @Override
  protected final AsyncTask<?,?,?> createTask(MapCamera state) {
    // needsLoad requires visible items, and applyState only sets them after calling onItemsLoaded,
    // so filters is set by the time this runs.
    GeoBounds b = state.getBounds();
    return AsyncTaskExecutor.execute(new ItemFilterTask(this, 
        this.filters, b), new Void[0]);
  }

  @Override
  protected final void onItemsLoaded(List<ErrorDefinition> items) 
  {
    this.filters = TransportRegistry.buildProducts(items);
    final List<OverlayElement> elements = getItems();
    final ProviderDomain[] types = this.filters;
    // Walks backward so that removing at i leaves unvisited indices unchanged. Points whose
    // provider code is -1 are always kept.
    for (int i = elements.size() - 1; i >= 0; --i)
    {
      OverlayElement item = elements.get(i);
      if (item instanceof PointStyledElement) 
      {
        AbstractPoint pp = ((PointStyledElement) item).getPoint();
        int p = pp.getProviderCode();
        if (p != -1 && !ProviderDomain.containsProviderCode(types, p, pp.getDomainCode()))
          elements.remove(i);
      }
    }
  }
  
  final void onPointsLoaded (SearchRequest point) 
  {
    List<AbstractPoint> points = point.getSurroundingPoints();
    List<OverlayElement> items = getItems();
    items.clear();
    int N = points.size();
    // At most 128 elements are shown; for example, 300 points give the first 128 in response
    // order.
    final int K = 128;
    if (N > K)
      N = K;
    for (int i = 0; i < N; ++i)
      items.add(new PointStyledElement(points.get(i)));
    notifyItemsChanged();
  }

}
