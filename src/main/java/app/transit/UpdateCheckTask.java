/*
 * Runs one server update off the main thread and reports to UpdateManager's listeners on the main
 * thread. A RequestException becomes the left side of an Either and the stats the right side;
 * onPostExecute then either notifies failure and logs, or stores the update timestamp in the
 * settings preferences before notifying success.
 */
package app.transit;

import android.os.AsyncTask;

final class UpdateCheckTask extends AsyncTask<Void, Void, Either<Throwable, UpdateStats>> {
    private UpdateManager feed;

    private boolean authenticated;

    /**
     * Fetches the latest feed reports from the server.
     */
    UpdateCheckTask(UpdateManager f) {
        feed = f;
        // Never set to true here, so each fetch sends the stored report ids.
        authenticated = false;
    }

    @Override
    protected final Either<Throwable, UpdateStats> doInBackground(Void... v) {
        return fetchUpdate();
    }

    @Override
    protected final void onPostExecute(Either<Throwable, UpdateStats> result) {
        // A cancelled or superseded task does nothing; clearing updateTask first lets a listener
        // start a new update from its callback.
        if (!isCancelled() && feed.updateTask == this) {
            feed.updateTask = null;

            // Iterating a copy lets listeners register or unregister during the callbacks without
            // breaking the loop.
            FeedListener[] listeners = feed.listeners.toArray(new FeedListener[feed.listeners.size()]);
            if (result.isLeft()) {
                // error
                for (FeedListener l : listeners) {
                    l.onUpdateFailed();
                }

                AppLog.warn(UpdateManager.TAG, result.getLeft());
            } else {
                // success
                UpdateStats stats = result.getRight();

                // save timestamp
                AppSettings.getInstance().getPrefs().edit()
                        .putLong("reports.last_update", stats.timestamp)
                        .commit();

                // call listeners
                for (FeedListener l : listeners) {
                    l.onUpdateFetched(stats);
                }
            }
        }
    }

    private Either<Throwable, UpdateStats> fetchUpdate() {
        UpdateFetcher fetcher = new UpdateFetcher();
        // Expired reports are removed before the request, so the ids sent cover only current
        // reports.
        fetcher.resetCache();

        Either<Throwable, UpdateStats> result;

        try {
            // Only RequestException becomes a left result; any other exception escapes
            // doInBackground.
            result = Either.right(fetcher.fetchUpdate(authenticated));
        } catch (RequestException e) {
            result = Either.left((Throwable) e);
        }

        return result;
    }
}
