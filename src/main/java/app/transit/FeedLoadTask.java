/*
 * Loads one report type off the main thread: doInBackground reads the store through
 * UpdateManager.loadPage, and onPostExecute stores the list, frees the load slot, starts the next
 * queued type and notifies listeners.
 */
package app.transit;

import android.os.AsyncTask;

import java.util.List;

final class FeedLoadTask extends AsyncTask<Void, Void, List<ReportEntry>> {

    private UpdateManager feed;
    private int type;

    /**
     * Loads entries for the given type from the repository.
     */
    FeedLoadTask(UpdateManager feed, int type) {
        this.feed = feed;
        this.type = type;
    }

    @Override
    protected final void onPostExecute(List<ReportEntry> result) {
        // A cancelled or replaced task's result is dropped, so it cannot overwrite newer pages or
        // clear another task's slot.
        if (!isCancelled() && feed.loadTask == this) {
            feed.setPages(type, result);
            feed.loadTask = null;
            feed.startNextLoad();

            for (FeedListener listener : feed.listeners) {
                listener.onFeedLoaded(type);
            }
        }
    }

    @Override
    protected final List<ReportEntry> doInBackground(Void... v) {
        return feed.loadPage(type);
    }

}
