/*
 * Background task that stores data from the given itineraries in the favourites stores. For each
 * itinerary it saves every point of types 0, 1 and 2 that is present and not empty as a saved
 * place. When the route is complete, it also saves a PersonalTimetable filled by copyFrom as a
 * saved itinerary.
 */
package app.transit;

import android.os.AsyncTask;

public class PrefetchTask extends AsyncTask<Itinerary, Void, Void> {
    private static final String TAG = PrefetchTask.class.getSimpleName();
    private static final int[] loadTypes = new int[]{0, 1, 2};


    @Override
    protected Void doInBackground(Itinerary... params) {
        for (Itinerary itinerary : params) {
            for (int type : loadTypes) {
                AbstractPoint point = itinerary.getPoint(type);
                if (point.isPresent() && !point.isEmpty()) {
                    FavoritePointDao.getInstance().save(new SavedPlace(point), true);
                }
            }
            if (itinerary.isRouteComplete()) {
                Itinerary timetable = new PersonalTimetable();
                timetable.copyFrom(itinerary);
                FavoriteTimetableDao.getInstance().save(new SavedItinerary(timetable, false, 0L), true);
            }
        }
        return null;
    }
}
