/*
 * Background task that asks PointDao for at most 32 platforms within radius 1600.0 of a location.
 */
package app.transit;

import android.location.Location;
import android.os.AsyncTask;

import java.util.List;

public class NearbyStationsTask extends AsyncTask<Location, Integer, List<Platform>> {

    private final double radius = 1600.0;
    private final int maxResults = 32;

    @Override
    protected List<Platform> doInBackground(Location... locations) {
        return loadNearbyStations(locations);
    }

    /**
     * Only the first of the passed locations is queried.
     */
    protected List<Platform> loadNearbyStations(Location... location) {
        return PointDao.getInstance().getPointsAround(location[0].getLatitude(),
                location[0].getLongitude(), radius, maxResults, -1);
    }
}
