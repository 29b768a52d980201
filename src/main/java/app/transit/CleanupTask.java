/*
 * AsyncTask for ManifestLoadStep that repairs stored favourite hash codes and then deletes
 * favourite timetables and points unused for 60 days, all off the main thread. Exceptions are
 * logged as a warning and not rethrown, so a failure still completes the task normally.
 * onPostExecute then moves the owner to state 7, which marks the step finished, notifies its group
 * and starts a further non-forced manifest load.
 */
package app.transit;

import android.os.AsyncTask;

import de.allavan.uptrade.android.core.EosApplication;

/**
 * Cleans up the stored favourites in the background.
 */
final class CleanupTask extends AsyncTask<Void, Void, Void> {

    private ManifestLoadStep owner;
    private FavoritePointDao pointStore;
    private FavoriteTimetableDao timetableStore;

    CleanupTask(ManifestLoadStep owner, FavoritePointDao pointStore, FavoriteTimetableDao timetableStore) {
        this.owner = owner;
        this.pointStore = pointStore;
        this.timetableStore = timetableStore;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return runCleanup();
    }

    private Void runCleanup() {
        try {
            pointStore.fixHashCodes();
            timetableStore.fixHashCodes();

            EosApplication.getAppCore();
            // 60 days ago
            long cutoffMillis = System.currentTimeMillis() - 5184000000L;
            // Both deletions use the same cutoff; timetables are purged before points.
            FavoriteTimetableDao.getInstance().deleteUnusedBefore(cutoffMillis);
            FavoritePointDao.getInstance().deleteUnusedBefore(cutoffMillis);
        } catch(Exception e) {
            AppLog.warn(ManifestLoadStep.tag, new RuntimeException(e));
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground, where ManifestLoadStep.setState may show
        // dialogs and start tasks.
        owner.setState(7);
    }
}
