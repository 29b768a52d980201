/*
 * Runs when the user cancels the download progress dialog: cancels the fragment's running task
 * with interruption, drops the reference, shows a cancellation toast and redraws the list.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.content.DialogInterface;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * OnCancelListener for the progress dialog. Tries to cancel the in-flight
 * DownloadTask.
 */
final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    private MapListFragment fragment;

    DownloadCancelListener(MapListFragment callingFragment) {
        this.fragment = callingFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (fragment.downloadTask != null) {
            // Cancelling makes MapDownloadTask skip onPostExecute and run onCancelled instead,
            // which dismisses and clears the progress dialog.
            fragment.downloadTask.cancel(true);
            fragment.downloadTask = null;
        }

        Toast.makeText(fragment.getActivity(), R.string.Maps_dialog_download_canceled, Toast.LENGTH_LONG).show();
        fragment.adapter.notifyDataSetChanged();
    }
}
