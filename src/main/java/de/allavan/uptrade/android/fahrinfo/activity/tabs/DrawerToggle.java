package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer toggle that keeps the activity so that b(View) can call into it before the base handling.
 */
final class DrawerToggle extends androidx.appcompat.app.d {

    private MainTabActivity activity;

    DrawerToggle(MainTabActivity activity, Activity host, DrawerLayout layout) {
        super(host, layout);
        this.activity = activity;
    }

    @Override
    public final void a(View drawerView) {
        super.a(drawerView);
    }

    @Override
    public final void b(View drawerView) {
        activity.c();
        super.b(drawerView);
    }

    @Override
    public final void a(View drawerView, float slideOffset) {
        super.a(drawerView, slideOffset);
    }
}
