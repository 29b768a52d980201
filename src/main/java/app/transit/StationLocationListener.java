/*
 * Location finder bound to one LocationSearchRow that acts only while it is still that row's
 * locationProvider. The first fix stops updates and goes to the row, an error cancels locating and
 * shows dialog 0, and a second disabled provider cancels locating and shows dialog 1.
 */
package app.transit;

import android.content.Context;
import android.location.Location;

final class StationLocationListener extends LocationFinder {

    private LocationSearchRow owner;

    private int disabledCount = 0;

    StationLocationListener(LocationSearchRow owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // Stops after the first fix, so each search delivers at most one location.
        stop();

        // Only the listener currently registered at the row may deliver a result
        if(this == this.owner.locationProvider) {
            this.owner.onLocation(location);
        }
    }

    @Override
    public final boolean handleError(Exception e) {
        if(this == this.owner.locationProvider && this.getState() != 0) {
            this.owner.cancelLocating();
            this.owner.showDialog(0);
        }
        return super.handleError(e);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        super.onProviderDisabled(provider);
        // Fires only when the count reaches exactly two; later disable callbacks do nothing.
        if(++this.disabledCount == 2 && this == this.owner.locationProvider) {
            // Give up once a second provider has been disabled
            this.owner.cancelLocating();
            this.owner.showDialog(1);
        }
    }
}
