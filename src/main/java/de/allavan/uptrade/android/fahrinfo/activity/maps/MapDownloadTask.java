/*
 * Downloads one map on a background thread for MapListFragment by looking up the map's manifest
 * entry and loading it; it returns the map, or null when loading fails. Back on the main thread,
 * the result goes to onDownloadFinished if the fragment is resumed; otherwise it is stored in
 * pendingDownloadMap for onResume. A cancelled task only dismisses the progress dialog.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.os.AsyncTask;

import app.transit.AdjustmentLoadException;
import app.transit.AppLog;
import app.transit.ManifestResource;
import app.transit.MapDescriptor;
import app.transit.ResourceManager;

/**
 * Asynchronous Task for downloading the selected network map.
 */
final class MapDownloadTask extends AsyncTask<MapDescriptor, Void, MapDescriptor> {
    private final ResourceManager mapManager;
    private MapListFragment fragment;

    MapDownloadTask(MapListFragment fragment, ResourceManager mapManager) {
        this.fragment = fragment;
        this.mapManager = mapManager;
    }

    @Override
    protected final MapDescriptor doInBackground(MapDescriptor... params) {
        return downloadMap(params);
    }

    private MapDescriptor downloadMap(MapDescriptor... params) {
        // Only the first argument is used; startDownload passes exactly one map.
        MapDescriptor map = params[0];
        try {
            ManifestResource data = mapManager.getEntry(map.getResourceKey());
            mapManager.loadEntry(data, 1);
            return map;
        } catch (AdjustmentLoadException e) {
            AppLog.warn(MapListFragment.TAG, e);
        }
        // onDownloadFinished treats a null result as a failed download and reports it with a
        // toast.
        return null;
    }

    @Override
    protected final void onCancelled() {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }

        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(MapDescriptor map) {
        // A cancelled task delivers nothing. While isResumed() returns false, the result is parked in
        // pendingDownloadMap for onResume().
        if (!isCancelled()) {
            // Cleared before delivery, so the fragment holds no finished task and startDownload
            // has nothing to cancel.
            fragment.downloadTask = null;
            if (fragment.isResumed()) {
                fragment.onDownloadFinished(map);
                super.onPostExecute(map);
            } else {
                fragment.pendingDownloadMap = map;
            }
        }
    }
}
