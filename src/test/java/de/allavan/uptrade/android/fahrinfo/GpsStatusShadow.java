/*
 * Replaces Robolectric's location manager so adding a GPS status listener reports success instead
 * of being refused, and removing one does nothing.
 */
package de.allavan.uptrade.android.fahrinfo;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's location manager as a device runs the app: the app targets SDK 30, for which Android still takes GPS
 * status listeners, while Robolectric refuses them on every SDK above 30.
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // The listener is not kept, so it never gets status callbacks.
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
