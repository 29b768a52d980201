/*
 * Wraps a context through ContextBase and keeps the owning MainTabActivity, which stores an
 * instance as its optionsMenuHelper.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.content.Context;

import app.transit.ContextBase;

final class ActionBarHelper extends ContextBase {

    private MainTabActivity activity;

    ActionBarHelper(MainTabActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
