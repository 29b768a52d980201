/*
 * History list of saved itineraries. When a home point exists and location permission is granted,
 * it also finds the current position and puts a trip from there to home at the top. onLoaded
 * starts a TimetableLocationListener on the GPS and network providers, and the first fix calls
 * refreshWithLocation. Clearing and checking locationUpdater lets only the newest finder change
 * the list.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.AlertFactory;
import app.transit.FavoritePointDao;
import app.transit.FavoriteTimetableDao;
import app.transit.Itinerary;
import app.transit.LocationFinder;
import app.transit.CoordinatePlace;
import app.transit.PermissionHelper;
import app.transit.PersonalTimetable;
import app.transit.SavedItinerary;
import app.transit.SavedPlace;
import app.transit.TimetableSearchFragment;

import java.util.List;

public class TimetableHistoryListView extends HistoryListView<SavedItinerary> implements ConnectionAdapterListener {
    private static final String TAG = TimetableHistoryListView.class.getSimpleName();
    private ConnectionAdapter adapter;
    private ConnectionRowListener listener;
    /**
     * Package-visible so TimetableLocationListener can compare itself against it and ignore its
     * own callbacks once it has been replaced or stopped.
     */
    LocationFinder locationUpdater;
    private Runnable pendingRunnable;
    private TimetableSearchFragment callback;

    public TimetableHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEmptyText(getContext().getText(R.string.empty_history_connection));
    }

    public void setListener(TimetableSearchFragment listener) {
        this.listener =   listener;
        this.callback = listener;
    }
    @Override
    protected final RecyclerView.Adapter createAdapter() {
        adapter = new ConnectionAdapter(getList(), this);
        return adapter;
    }

    @Override
    protected final List<SavedItinerary> loadItems() {
        return FavoriteTimetableDao.getInstance().loadAll();
    }

    @Override
    protected final void onLoaded(List<SavedItinerary> result) {
        List<SavedItinerary> list = getList();
        list.clear();
        list.addAll(result);
        adapter.notifyDataSetChanged();

        // Only refreshWithLocation can add a trip home, and it needs a home point, so without one
        // the permission check with request code 3333 is skipped.
        if (FavoritePointDao.getInstance().getHomePoint() != null&& PermissionHelper.checkLocationPermission(callback, 3333)) {

            stopLocationUpdates();
            Context context = getContext();
            if (PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationUpdater = new TimetableLocationListener(this, context, result);
                // The non-short-circuit | asks both providers even when GPS succeeds. Alert type 1
                // appears only when neither request returned true.
                if(!(locationUpdater.requestLocation(LocationManager.GPS_PROVIDER) | locationUpdater.requestLocation(LocationManager.NETWORK_PROVIDER))) {
                    showProviderError(1);
                }
            }
        }
    }

    @Override
    public final void onConnectionClick(SavedItinerary entry) {
        if(this.listener!=null) {
            listener.onConnectionClick(entry);
        }
    }

    @Override
    public final boolean onConnectionLongClick(SavedItinerary entry) {
        if(this.listener!=null) {
            return listener.onConnectionLongClick(entry);
        }
        return false;
    }

    public final void refreshWithLocation(Location location, List<SavedItinerary> history) {
        // Example: with a home point and three history entries, the list ends with four rows, the
        // first being a non-favorite trip from the fix to home. Without a home point it holds just
        // the three.
        stopLocationUpdates();
        List<SavedItinerary> list = getList();
        list.clear();
        SavedPlace home = FavoritePointDao.getInstance().getHomePoint();
        if (home != null) {
            // point index 0 = start, 1 = destination
            Itinerary t = new PersonalTimetable();
            t.setPoint(home.getPoint(), 1);
            CoordinatePlace start = new CoordinatePlace(location);
            t.setPoint(start, 0);
            t.copyFrom(t);
            list.add(new SavedItinerary(t, false, 0L));
        }
        list.addAll(history);
        adapter.notifyDataSetChanged();
    }

    public final void stopLocationUpdates() {
        // The field is cleared before stop, so callbacks fired during stop already see the finder
        // as replaced. The pending runnable is removed only while a finder was active.
        if (locationUpdater != null) {
            if (locationUpdater != null) {
                LocationFinder lt = locationUpdater;
                locationUpdater = null;
                lt.stop();
            }
            if (pendingRunnable != null) {
                removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }
        }
    }

    protected final void showProviderError(int type) {
        AlertFactory.create(getContext(), type).show();
    }
}
