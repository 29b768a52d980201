/*
 * Told by LayerManager each time an overlay is bound or registered to an element.
 */
package app.transit;

public interface SelectionListener {

  void onHandleBound (MapOverlay target, OverlayElement source);
  
}
