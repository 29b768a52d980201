/*
 * Background query for TypeFilterLayer. It reads platforms inside the bounds from the layer's
 * repository, filtered by level and type texts, and wraps each in a PointStyledElement. The
 * layer's items are then replaced on the UI thread.
 */
package app.transit;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class TypeFilterTask extends AsyncTask<Void, Void, Collection<OverlayElement>> 
{
  private TypeFilterLayer owner;
  private final GeoBounds query;
  private final boolean singleLevel;
  private final String[] types;
  
  TypeFilterTask(TypeFilterLayer owner, GeoBounds queryFetch, boolean singleLevel, 
      String[] typeFilterPreds) 
  {
    this.owner = owner;
    this.query = queryFetch;
    this.singleLevel = singleLevel;
    this.types = typeFilterPreds;
  }
  
  @Override
  protected final Collection<OverlayElement> doInBackground(Void... args) 
  {
    List<Platform> points = this.owner.repository.getPointsInBounds(
        query.maxLat, query.minLon, query.minLat, query.maxLon, 
        this.singleLevel, this.types);
    // Cancellation is checked after the query and again while elements are built, so a reset stops
    // the work early.
    if (isCancelled())
      return null;

    final int N = points.size();
    for (int i = 0; i < N; ++i) {
      Platform pp = points.get(i);
      // Stop names are filled in on the background thread, before the elements are built.
      pp.ensureStopNames();
    }
    
    Collection<OverlayElement> items = new ArrayList<OverlayElement>(N);
    for (int i = 0; i < N; ++i) {
      items.add(new PointStyledElement(points.get(i)));
      // Checks run at i = 0, 64, 128 and so on. A null result is never applied, since
      // onPostExecute ignores cancelled tasks.
      if (i % 64 == 0 && isCancelled())
        return null;
    }
    return items;
  }

  @Override
  protected final void onPostExecute(Collection<OverlayElement> result) {
    if (!isCancelled()) {
      this.owner.setItems(result);
      this.owner.notifyItemsChanged();
      // The layer is reported inactive only after its new items have been pushed to the manager.
      this.owner.notifyVisibility(false);
    }
  }
  
}
