/*
 * Links layers to the map. Layers join through addLayer and receive this manager once a host
 * MapController is set. They call refreshLayer when their items change and setLayerActive when
 * loading starts or ends. refreshLayer reconciles a layer's elements with overlays found on the
 * host, keeping per-layer sets so overlays no longer backed by an element are removed.
 * handleToItem and itemToHandle hold layer-item bindings, overlayToItem and itemToOverlay hold
 * registered overlays, and pendingTargets holds the extra overlay of the current selection.
 */
package app.transit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks layers, binds each OverlayElement to the MapOverlay that draws it in both directions, and
 * keeps at most one selected MapOverlay.
 */
public class LayerManager implements SurroundingAttachListener 
{
  private static final String TAG = LayerManager.class.getSimpleName();
  
  /**
   * Per layer, the overlays matched on its last refresh; a null value marks a layer that has been
   * added but not refreshed yet.
   */
  private final HashMap<AbstractLayer, Set<MapOverlay>> layerSelections = 
      new HashMap<AbstractLayer, Set<MapOverlay>>();
  private final List<ItemSource> dataLayers = new ArrayList<ItemSource>();
  private final HashMap<MapOverlay, OverlayElement> handleToItem = 
      new HashMap<MapOverlay, OverlayElement>();
  private final HashMap<OverlayElement, MapOverlay> itemToHandle = 
      new HashMap<OverlayElement, MapOverlay>();
  /**
   * Extra overlay found by findAllMatches for the selected element; it is removed when the
   * selection ends.
   */
  private final HashMap<OverlayElement, MapOverlay> pendingTargets = 
      new HashMap<OverlayElement, MapOverlay>();
  private final HashMap<OverlayElement, AbstractLayer> itemLayers = 
      new HashMap<OverlayElement, AbstractLayer>();
  private final HashMap<MapOverlay, OverlayElement> overlayToItem = 
      new HashMap<MapOverlay, OverlayElement>();
  private final HashMap<OverlayElement, MapOverlay> itemToOverlay = 
      new HashMap<OverlayElement, MapOverlay>();

  
  private MapOverlay selectedHandle = null;
  private OverlayElement selectedItem = null;
  private SelectionListener selectionListener = null;
  /**
   * Layers currently loading; the spinner is shown while this list is non-empty.
   */
  private List<AbstractLayer> activeLayers = new ArrayList<AbstractLayer>();
  private List<AbstractLayer> layers = new ArrayList<AbstractLayer>();
  private MapController host;
  private SurroundingController callback;
  
  public LayerManager (SurroundingController callback) 
  {
    this.callback = callback;
    callback.addListener(this);
  }

  /**
   * A non-null host is stored and each layer gets setManager; calling again with another host
   * repeats that. A null host detaches each layer through clearManager only when a host was set
   * before, then clears it.
   */
  public final void setHost(MapController host) 
  {
    final List<AbstractLayer> layers = this.layers;
    final int N = layers.size();
    if (host != null) {
      this.host = host;
      for (int i = 0; i < N; ++i) {
        final AbstractLayer layer = layers.get(i);
        layer.setManager(this);
      }
    }
    else if (this.host != null) {
      for (int i = 0; i < N; ++i) {
        final AbstractLayer layer = layers.get(i);
        layer.clearManager(this);
      }
      this.host = host;
    }
  }
  
  public final void addLayer (AbstractLayer layer) 
  {
    // layerSelections doubles as the membership test, so adding the same layer twice is ignored.
    if (!this.layerSelections.containsKey(layer)) {
      this.layerSelections.put(layer, null);
      this.layers.add(layer);
      if (layer instanceof ItemSource)
        this.dataLayers.add((ItemSource) layer);
      if (this.host != null)
        layer.setManager(this);
    }
  }

  @Override
  public final void onAttached (SurroundingController state, 
      MapController controller) 
  {
    final List<AbstractLayer> layers = this.layers;
    final int N = layers.size();
    for (int i=0; i<N; ++i) {
      final AbstractLayer layer = layers.get(i);
      layer.onAttached(state, controller);
    }
  }
  
  public final List<AbstractLayer> getLayers() {
    return this.layers;
  }

  public final List<ItemSource> getDataLayers() {
    return this.dataLayers;
  }
  
  /**
   * Replaces any previous selection and marks the handle selected. The extra overlay from
   * findAllMatches is kept so clearSelection can remove it; selected must be non-null.
   */
  public final void select (MapOverlay handle, OverlayElement selected) {
    clearSelection();
    this.selectedHandle = handle;
    this.selectedItem = selected;
    handle.setItem(selected);
    handle.setSelected(true);
    MapOverlay target = selected.findAllMatches(this.host);
    if (target != null)
      this.pendingTargets.put(selected, target);
  }
  
  /**
   * Does nothing when no handle is selected. Otherwise it unselects the handle and removes and
   * unregisters the pending target overlay, if there is one.
   */
  public final void clearSelection() 
  {
    MapOverlay previous = this.selectedHandle;
    if (previous != null) {
      OverlayElement item = this.selectedItem;
      previous.setSelected(false);
      MapOverlay target = this.pendingTargets.remove(item);
      if (target != null) {
        target.remove();
        unregister(target);
      }
      this.selectedHandle = null;
      this.selectedItem = null;
    }
  }
  
  public final MapOverlay getSelected() {
    return selectedHandle;
  }

  public final OverlayElement getItemForHandle(MapOverlay handle) {
    return this.handleToItem.get(handle);
  }

  public final MapOverlay getHandleForItem(OverlayElement item) 
  {
    return this.itemToHandle.get(item);
  }

  /**
   * Each map overwrites any earlier entry under an equal key; the listener hears of every binding,
   * including rebinding during refreshLayer.
   */
  public final void bindHandle (MapOverlay anchor, OverlayElement element) 
  {
    this.handleToItem.put(anchor, element);
    this.itemToHandle.put(element, anchor);
    SelectionListener l = this.selectionListener;
    if (l != null)
      l.onHandleBound(anchor, element);
  }

  /**
   * Called by each overlay put on the map with the element it draws, so that a click on it, or a
   * request for that element, finds the other. The selection listener hears of it, so a preselected
   * child of a layer item is selected once it is drawn.
   */
  public final void register (MapOverlay overlay, OverlayElement element) 
  {
    this.overlayToItem.put(overlay, element);
    this.itemToOverlay.put(element, overlay);
    SelectionListener l = this.selectionListener;
    if (l != null)
      l.onHandleBound(overlay, element);
  }

  /**
   * Returns the element drawn by the registered overlay equal to the given one, or null.
   */
  public final OverlayElement findOverlay (MapOverlay overlay) 
  {
    return this.overlayToItem.get(overlay);
  }

  /**
   * Returns the overlay that draws the element, or null when none is on the map.
   */
  public final MapOverlay findLayer (OverlayElement element) 
  {
    return this.itemToOverlay.get(element);
  }

  /**
   * Drops the registrations of a removed overlay, and of each member of a group.
   */
  private void unregister (MapOverlay overlay) 
  {
    // A group recurses into its members and returns without looking up the group itself.
    if (overlay instanceof HitGroup) {
      for (MapOverlay member : ((HitGroup) overlay).getMembers())
        unregister(member);
      return;
    }
    OverlayElement element = this.overlayToItem.remove(overlay);
    // An equal element may since have been registered by a newer overlay.
    if (element != null && this.itemToOverlay.get(element) == overlay)
      this.itemToOverlay.remove(element);
  }
  
  public final void refreshLayer(AbstractLayer layer) {

    final List<OverlayElement> elements = layer.getItems();
    final int N = elements.size();
    final Set<MapOverlay> orphans;
    // The set stored by the previous refresh doubles as the orphan set. Each overlay still backed
    // by an element is removed from it below, leaving only stale ones.
    final Set<MapOverlay> bindings = this.layerSelections.get(layer);
    if (bindings != null)
      orphans = bindings;
    else
      orphans = Collections.emptySet();

    // Capacity uses integer division: 10 elements give 15, and a single element gives 0.
    final Set<MapOverlay> matched = new HashSet<MapOverlay>(N / 2 * 3);
    
    final HashMap<OverlayElement, MapOverlay> elementsToUse = this.itemToHandle;
    for (int i=0; i<N; ++i) 
    {
      OverlayElement item = elements.get(i);
      
      MapOverlay hit = elementsToUse.get(item);
      // When no overlay is bound yet, the host is asked for an existing one drawing this element.
      // If none is found, the element stays unbound and is tried again on the next refresh.
      if (hit == null) 
      {
        hit = item.findMatch(this.host);
        if (hit != null) {
          bindHandle(hit, item);
          matched.add(hit);
        }
      }
      else {
        orphans.remove(hit);
        matched.add(hit);
        
        // When already bound, the overlay is updated with the current element and rebound, so
        // handleToItem holds the new element instance.
        hit.update(item);
        bindHandle(hit, item);
      }
    }

    // purge out of scope/not query items
    for (MapOverlay hit : orphans) {
      hit.remove();
      unregister(hit);
      OverlayElement item = this.handleToItem.remove(hit);
      this.itemToHandle.remove(item);
      this.itemLayers.remove(item);
      
      // Removing the selected overlay also drops the selection and its pending target, then calls
      // collapseAll on the controller.
      if (hit == this.selectedHandle) {
        MapOverlay target = this.pendingTargets.remove(this.selectedItem);
        if (target != null) {
          target.remove();
          unregister(target);
        }
        this.selectedHandle = null;
        this.selectedItem = null;
        callback.collapseAll();
      }
    }
    // The matched set replaces the old one and becomes the orphan candidates for the next refresh.
    layerSelections.put(layer, matched);
  }

  
  
  public final void setLayerActive(AbstractLayer layer, boolean active) 
  {
    List<AbstractLayer> activeLayers = this.activeLayers;
    final boolean hadActive = !activeLayers.isEmpty();
    
    if (active) {
      if (!activeLayers.contains(layer))
        activeLayers.add(layer);
    }
    else
      activeLayers.remove(layer);
    
    final boolean hasActive = !activeLayers.isEmpty();
    // The spinner changes only on a transition. For example, activating A then B shows it once,
    // and deactivating A leaves it shown until B also ends.
    if (hasActive != hadActive) 
      this.callback.setSpinnerVisible(hasActive);
  }
  

  
  public final void activateLayers() {
    // Does nothing until a host is set; the same holds for deactivateLayers.
    if (this.host == null)
      return;
    final List<AbstractLayer> layers = this.layers;
    final int N = layers.size();
    for (int i = 0; i < N; ++i) {
      final AbstractLayer layer = layers.get(i);
      layer.onActivate();
    }
  }
  
  public final void deactivateLayers() 
  {
    if (this.host == null)
      return;
    final List<AbstractLayer> layers = this.layers;
    final int N = layers.size();
    for (int i=0; i<N; ++i) {
      final AbstractLayer layer = layers.get(i);
      layer.onDeactivate();
    }
  }
  

  public final void setSelectionListener (SelectionListener l) 
  {
    this.selectionListener = l;
  }
}
