/*
 * Screen listing the network maps supplied by a MapCatalog. Selecting a cached map opens the map
 * view. Otherwise the fragment checks connectivity and storage permission, then runs a
 * MapDownloadTask behind a cancellable progress dialog. The task, dialog, adapter and
 * pendingDownloadMap fields are package-visible because MapDownloadTask and DownloadCancelListener
 * read and clear them. A download that ends while the fragment is paused is finished in onResume,
 * and a map waiting for permission is started from onRequestPermissionsResult.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transit.BaseFragment;
import app.transit.MapCatalog;
import app.transit.MapDescriptor;
import app.transit.PermissionHelper;
import app.transit.ResourceManager;

import de.allavan.uptrade.android.core.NetworkUtils;
import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.DividerItemDecoration;

import java.util.List;

/**
 * Shows a list of available transit network maps.
 */
public class MapListFragment extends BaseFragment implements MapSelectionHandler {

    public static final String TAG = MapListFragment.class.getSimpleName();
    /**
     * Filled from a new MapCatalog in onCreate(Bundle) and handed to the adapter by reference.
     */
    private List<MapDescriptor> maps;

    private RecyclerView recyclerView;
    /**
     * Shared by every progress dialog this fragment creates.
     */
    private DialogInterface.OnCancelListener cancelListener = new DownloadCancelListener(this);
    /**
     * Result of a download that finished while isResumed() returned false. onResume() hands it to
     * onDownloadFinished.
     */
    MapDescriptor pendingDownloadMap;
    /**
     * Holds at most one running download: startDownload cancels any previous task, and either the
     * task or the cancel listener sets this back to null.
     */
    AsyncTask<MapDescriptor, Void, MapDescriptor> downloadTask;
    MapListAdapter adapter;
    /**
     * Non-null only while a download dialog is shown; cleared by onDownloadFinished or by the
     * task's onCancelled.
     */
    Dialog progressDialog;
    /**
     * Set when PermissionHelper reports the storage permission missing; onRequestPermissionsResult
     * starts this map once WRITE_EXTERNAL_STORAGE is granted.
     */
    private MapDescriptor mapAwaitingPermission;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MapCatalog mapFactory = new MapCatalog();
        // The list is built once per fragment instance and shared with every adapter that
        // onCreateView creates.
        maps = mapFactory.getMaps();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_maplist, viewGroup, false);
        adapter = new MapListAdapter(maps, this);

        recyclerView = view.findViewById(R.id.list_plans);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_padded_thick));
        recyclerView.addItemDecoration(itemDecoration);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Finish a download that completed while the fragment was not active.
        if (pendingDownloadMap != null) {
            MapDescriptor map = pendingDownloadMap;
            // Cleared before the call, so the same result is not delivered twice if onResume runs
            // again.
            pendingDownloadMap = null;

            onDownloadFinished(map);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Shows a user message when the map view reports the map as corrupt.
        if (requestCode == 1 && resultCode == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.maps_corrupt_msg);
            builder.setNeutralButton(R.string.ok, null);
            builder.show();
            // Asks every row to rebind after the message is shown.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final CharSequence getDefaultSubtitle() {
        return getText(R.string.tab_maps_title);
    }

    @Override
    public final void selectMap(MapDescriptor map) {
        // A cached map needs neither a network nor permission, so it goes straight to the map
        // view; an uncached map first needs a network, then the storage permission.
        boolean isCached = ResourceManager.getInstance().isResourceCached(map.getResourceKey());
        if (isCached) {
            showDownloadConfirm(map);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.Maps_NotOnline_toast, Toast.LENGTH_LONG).show();
            return;
        }

        if (PermissionHelper.checkStoragePermission(this)) {
            startDownload(map);
        } else {
            // Kept so the download can start later from onRequestPermissionsResult.
            mapAwaitingPermission = map;
        }
    }

    private void showDownloadConfirm(MapDescriptor map) {
        ScrollImageFragment fragment = new ScrollImageFragment(map);
        // Request code 1 is the one that onActivityResult checks for the corrupt-map case.
        fragment.setTargetFragment(this, 1);
        startFragment(fragment);
    }

    private void startDownload(MapDescriptor map) {
        // Cancels a task that is still running, so only the newest selection's result reaches the
        // fragment.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }

        // Created and shown before the task starts, so onDownloadFinished or onCancelled finds a
        // dialog to dismiss.
        progressDialog = createProgressDialog();
        progressDialog.show();

        ResourceManager mapManager = ResourceManager.getInstance();
        downloadTask = new MapDownloadTask(this, mapManager);
        downloadTask.execute(map);
    }

    private Dialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        String title = this.getResources().getString(R.string.Maps_dialog_download_title);

        dialog.setTitle(title);
        dialog.setCancelable(true);
        // When the user cancels the dialog, DownloadCancelListener stops the task.
        dialog.setOnCancelListener(cancelListener);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.Maps_dialog_download_text));
        return dialog;
    }

    /**
     * Called with the task's result, either directly from onPostExecute or later from onResume. It
     * dismisses the dialog, then counts the download as successful only if the map is non-null and
     * its resource is now cached. On success the list is redrawn and the map view opened;
     * otherwise a failure toast is shown.
     */
    void onDownloadFinished(MapDescriptor map) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        boolean mapAvailable = map != null && ResourceManager.getInstance().isResourceCached(map.getResourceKey());
        if (!mapAvailable) {
            Toast.makeText(getActivity(), R.string.Maps_DownloadFailed_toast, Toast.LENGTH_SHORT).show();
        } else {
            adapter.notifyDataSetChanged();
            showDownloadConfirm(map);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2222 is handled. The loop walks the parallel permissions and
        // grantResults arrays and starts the waiting download once, on the first granted
        // WRITE_EXTERNAL_STORAGE entry.
        if (requestCode == 2222) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED && mapAwaitingPermission != null) {
                        startDownload(mapAwaitingPermission);
                        break;
                    }
                }
            }
        }
        // The superclass still receives every result, including those for other request codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
