/*
 * Contract for items on the surroundings map. Each item has a location and child items and can
 * build overlays. isPersistent decides whether a parent draws the item through createOverlay or
 * through createTransientChildOverlays. Items are Parcelable so they can travel inside settings
 * and intents.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;

import eos.SurroundingMap;
import app.transit.MapOverlay;
import eos.MapElement;

import java.util.List;

public interface IMapItem extends Parcelable, MapElement {
    MapLocation getLocation();
    
    List<? extends IMapItem> getChildren();

    MapOverlay createOverlay(SurroundingMap map);
    
    MapOverlay createTransientChildOverlays(SurroundingMap map);
    
    boolean isPersistent();
}
