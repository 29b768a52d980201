/*
 * Listener that EosApplication registers on the ResourceManager; each change reloads the config,
 * refreshes the clock session, evicts the filter cache and resets the point store, in that order.
 */
package de.allavan.uptrade.android.core;

import app.transit.AppConfig;
import app.transit.ChangeListener;
import app.transit.ErrorReporter;
import app.transit.FilterCallback;
import app.transit.LookupException;
import app.transit.PointDao;
import app.transit.ServerClock;

/**
 * Reinitialises core components when the resource manager reports a change.
 */
final class StartupCallback implements ChangeListener {
    private EosApplication app;

    StartupCallback(EosApplication application) {

        this.app = application;
    }

    @Override
    public final void onChanged() {
        try {
            AppConfig.getInstance().reload();

            ServerClock.getInstance().getSession().refresh();
            FilterCallback.getInstance().evictAll();
            PointDao.getInstance().reset();
        } catch (LookupException e) {
            e.printStackTrace();

            // Report only the first failure.
            if (!app.errorReported) {
                app.errorReported = true;
                ErrorReporter.getInstance().report(app, e);
            }
        }
    }
}
