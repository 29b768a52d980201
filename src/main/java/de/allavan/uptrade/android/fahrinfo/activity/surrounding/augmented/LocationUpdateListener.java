/*
 * Reacts to location fixes from GPS and the network. The first fix, or any fix 20 m or more from
 * the last accepted one, becomes lastLocation. The listener then reloads the nearby platforms from
 * PointDao and rebuilds the renderer's marker list from them. It then recomputes each marker's
 * position from the new fix and sorts the list. Each change to the list holds the lock on
 * renderer.items, which the GL thread and the touch handler also hold while reading it.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.transit.Platform;
import app.transit.PointDao;

import java.util.Collections;
import java.util.List;

final class LocationUpdateListener implements LocationListener {
    
    private AugmentedRealityActivity activity;
    
    /**
     * Set by the distance check and read right after it in the same call.
     */
    private boolean shouldUpdate;
    
    LocationUpdateListener(final AugmentedRealityActivity activity) {
        this.activity = activity;
        this.shouldUpdate = false;
    }
    
    @Override
    public final void onLocationChanged(final Location location) {
        if (this.activity.lastLocation == null) {
            this.activity.lastLocation = location;
            this.shouldUpdate = true;
        } else {
            final float d = this.activity.lastLocation.distanceTo(location);
            // Example: a fix 15 m from the last accepted one is ignored and lastLocation stays
            // put, so slow drift adds up until a fix is 20 m or more away. A fix 25 m away
            // triggers a reload.
            if (d < 20) {
                this.shouldUpdate = false;
            } else {
                this.shouldUpdate = true;
            }
        }
        
        if (this.shouldUpdate) {
            // nur bei Bewegung
            this.activity.lastLocation = location;
            
            // Läd alle Marker in der Umgebung
            final PointDao dao = PointDao.getInstance();
            // Queried around the new fix, with the remaining arguments passed as given; the result
            // replaces every current marker.
            final List<Platform> points = dao.getPointsAround(
                this.activity.lastLocation.getLatitude(),
                this.activity.lastLocation.getLongitude(),
                1000.0,
                10,
                0);
            
            // The renderer is set in onCreate and must exist by the time fixes arrive.
            final AugmentedRealityRenderer renderer = this.activity.renderer;
            
            synchronized (renderer.items) {
                renderer.items.clear();
            }
            
            for (final Platform point : points) {
                final AugmentedMarker marker = new AugmentedMarker(
                    point,
                    this.activity.lastLocation);
                
                final AugmentedRealityRenderer r = this.activity.renderer;
                
                synchronized (r.items) {
                    // Each marker is built from its platform and the accepted fix; the lock is
                    // taken separately for each add.
                    r.items.add(marker);
                }
            }
            
            { // Finde Marker -> GUI
                
                final AugmentedRealityRenderer r = this.activity.renderer;
                final Location  l = this.activity.lastLocation;
                
                // zuerst in die richtige position updaten, danach nach Distanz sortieren
                synchronized (r.items) {
                    for (final AugmentedMarker m : r.items ) {
                        // Positions are recomputed for the accepted fix before sorting. The
                        // renderer doubles as the comparator, so the list ends farthest first and
                        // the draw loop paints distant markers before near ones.
                        m.updatePosition(l);
                    }
                    
                    Collections.sort(r.items, r);
                }
            }
        }
    }
    
    @Override
    public final void onProviderDisabled(final String provider) {}
    
    @Override
    public final void onProviderEnabled(final String provider) {}
    
    @Override
    public final void onStatusChanged(final String provider, final int status, final Bundle extras) {}
}
