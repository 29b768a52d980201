/*
 * ActionBarDrawerToggle bound to the activity's DrawerLayout with 0 for both open and close
 * description strings. MainTabActivity registers it as a drawer listener, forwards options items
 * and configuration changes to it, and syncs it after onPostCreate and again once the tabs are
 * ready.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer toggle that keeps the activity so that onDrawerClosed(View) can call into it before the base handling.
 */
final class DrawerToggle extends androidx.appcompat.app.ActionBarDrawerToggle {

    private MainTabActivity activity;

    DrawerToggle(MainTabActivity activity, Activity host, DrawerLayout layout) {
        super(host, layout, 0, 0);
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        // Asks the activity to rebuild its options menu as soon as the drawer has shut.
        activity.supportInvalidateOptionsMenu();
        super.onDrawerClosed(drawerView);
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
    }
}
