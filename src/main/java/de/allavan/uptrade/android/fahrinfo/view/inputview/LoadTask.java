/*
 * Raw AsyncTask that calls the owner's loadItems on a background thread. Unless it has been
 * cancelled, it hands the list to onLoaded on the main thread and then hides the progress bar.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

final class LoadTask extends AsyncTask {
    private HistoryListView owner;

    LoadTask(HistoryListView view) {
        super();
        owner = view;
    }

    @Override
    protected final void onPostExecute(Object result) {
        List list = (List) result;
        if (!isCancelled()) {
            owner.onLoaded(list);
            if (owner.progressBar != null) {
                owner.progressBar.setVisibility(View.GONE);
                owner.emptyText.setVisibility(View.VISIBLE);
            }
            // The empty view is hidden only for a non-empty result. loadItems must not return
            // null, or isEmpty would throw here.
            if (!list.isEmpty()) {
                owner.emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return owner.loadItems();
    }
}
