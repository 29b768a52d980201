/*
 * Exposes the Routable tab stack, which MainTabActivity provides as its TabManager.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import app.transit.Routable;

public interface TabStackProvider {

    Routable getTabStack();

}
