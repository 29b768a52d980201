/*
 * Layer holding exactly one non-null element. It pushes that element to each manager as soon as
 * the manager is set, always reports priority 2 and uses the element's bounds as its source.
 */
package app.transit;

public final class SingleItemLayer extends AbstractLayer implements ItemSource 
{
  private OverlayElement item;
  
  public SingleItemLayer(OverlayElement item) 
  {
    super();
    if (item == null)
      throw new IllegalArgumentException();
    this.item = item;
    getItems().add(item);
  }
  
  @Override
  public final void setManager (LayerManager lm) 
  {
    super.setManager(lm);
    // Nothing else in this layer calls notifyItemsChanged, so the element appears on the map only
    // through this call.
    notifyItemsChanged();
  }

  @Override
  public final Shape getSource() {
    return this.item.getBounds();
  }

  @Override
  public final int getPriority(MapCamera state) {
    return 2; // top priority
  }

}
