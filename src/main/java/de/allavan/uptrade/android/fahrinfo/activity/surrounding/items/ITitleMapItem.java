/*
 * Map item that also exposes a title and a second name string.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

public interface ITitleMapItem extends IMapItem {
    String getTitle();
    String getName2();
}
