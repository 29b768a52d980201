/*
 * Base for map layers. Each layer keeps its own element list, and LayerManager reads that list in
 * refreshLayer after notifyItemsChanged. Each layer also holds the manager reference given by
 * setManager, and reports loading through notifyVisibility.
 */
package app.transit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractLayer implements SurroundingAttachListener 
{
  
  private LayerManager layerManager;
  private final ArrayList<OverlayElement> items = new ArrayList<OverlayElement>();
  
  public abstract int getPriority(MapCamera state);

  public void setManager(LayerManager lm) {
    this.layerManager = lm;
  }
  public void clearManager(LayerManager lm) {
    // Only the manager currently attached can detach itself, so a stale manager calling
    // clearManager leaves a newer one in place.
    if (lm != this.layerManager)
      return;
    this.layerManager = null;
  }

  @Override
  public void onAttached(SurroundingController state,
      MapController controller) {;}
  
  public void onActivate() {;}
  public void onDeactivate() {;}
  
  protected void notifyVisibility(boolean visible) {
    this.layerManager.setLayerActive(this, visible);
  } 
  
  protected final void notifyItemsChanged() {
    if (this.layerManager != null)
      this.layerManager.refreshLayer(this);
  }
  
  /**
   * Returns the live list rather than a copy; subclasses and their tasks edit it in place before
   * calling notifyItemsChanged.
   */
  public final List<OverlayElement> getItems() {
    return this.items;
  }
  protected final void setItems(Collection<? extends OverlayElement> values) {
    this.items.clear();
    this.items.addAll(values);
  }
  
  public final void clearItems() {
    this.items.clear();
  }
  
}
