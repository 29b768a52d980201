/*
 * Implemented by layers that expose a source Shape; LayerManager.addLayer collects them into
 * getDataLayers.
 */
package app.transit;

public interface ItemSource 
{
  Shape getSource();
  
}
