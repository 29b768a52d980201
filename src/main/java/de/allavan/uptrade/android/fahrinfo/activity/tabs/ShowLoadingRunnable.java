/*
 * Shows the loading image on the start screen 100 ms after onCreate posts it, and does nothing if
 * onComplete has already removed the start screen.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.view.View;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

final class ShowLoadingRunnable implements Runnable {

    private MainTabActivity activity;

    ShowLoadingRunnable(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.startScreenView != null) {
            this.activity.startScreenView.setVisibility(View.VISIBLE);
            this.activity.startScreenView.setImageResource(R.drawable.loading);
            // The view is raised above its siblings and a new layout pass is requested so that the
            // new order takes effect.
            this.activity.startScreenView.bringToFront();
            this.activity.startScreenView.requestLayout();
        }
    }
}
