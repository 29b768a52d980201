/*
 * Fetch task for ItemFilterLayer. Unless it was cancelled, it hands the result to the layer and
 * then reports the layer inactive.
 */
package app.transit;

final class ItemFilterTask extends FetchTask
{
  private ItemFilterLayer owner;
  
  ItemFilterTask(ItemFilterLayer owner, ProviderDomain[] filters, GeoBounds b) {
    super(filters, b);
    this.owner = owner;
  }
  
  @Override
  protected final void onPostExecute(SearchRequest result) {
    super.onPostExecute(result);
    if (isCancelled())
      return;
    
    final ItemFilterLayer layer = this.owner;
    layer.onPointsLoaded(result);
    layer.notifyVisibility(false);
  }

}
