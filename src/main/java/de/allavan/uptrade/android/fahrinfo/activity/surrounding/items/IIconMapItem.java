/*
 * Map item with a location that can be drawn as an icon: it adjusts the marker options it is given
 * and supplies the icon's anchor coordinates.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import eos.MapIconOptions;

public interface IIconMapItem extends ILocationMapItem {
    public void applyOptions(MapIconOptions markerOptions);
    
    public float getAnchorX();
    public float getAnchorY();
}
