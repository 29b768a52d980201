/*
 * Runs on a plain thread started from surfaceCreated. It sleeps two seconds and then posts
 * CameraOpenTask to the UI thread; if the sleep is interrupted, that is reported and the open goes
 * ahead at once. If the view's context is not an Activity nothing is posted, and the camera stays
 * closed.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.app.Activity;

import app.transit.DateFormats;

final class CameraStartTask implements Runnable {
    final AugmentedRealityCameraView view;
    
    CameraStartTask(final AugmentedRealityCameraView parent) {
        this.view = parent;
    }
    
    @Override
    public final void run() {
        try {
            Thread.sleep(2000);
        } catch (final InterruptedException e) {
            DateFormats.reportError();
        }
        
        if (this.view.context instanceof Activity) {
            ((Activity) this.view.context).runOnUiThread(new CameraOpenTask(this));
        }
    }
}
