/*
 * Receives the name of a tab to open, as SimpleTab.navigate passes its own name.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

public interface TabSelectListener {
    public void selectTab(String tab);
}
