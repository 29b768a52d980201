/*
 * Simple tab whose createFragment returns a new app.transit.SettingsTab fragment on each call.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

final class SettingsTab extends SimpleTab {

    SettingsTab(String name) {
        super(name);
    }

    @Override
    public final TabFragment createFragment() {
        return new app.transit.SettingsTab();
    }

}
