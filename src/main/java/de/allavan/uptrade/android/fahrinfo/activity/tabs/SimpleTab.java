/*
 * Tab that navigates by handing its own name to the callback; the one-argument constructor gives
 * order 23 and keeps history.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

public abstract class SimpleTab extends Tab {

    public SimpleTab(String name, int order) {
        super(name, order);
    }

    public SimpleTab(String name) {
        super(name, 23, true);
    }

    @Override
    public final void navigate(TabSelectListener callback) {
        callback.selectTab(this.name);
    }
}
