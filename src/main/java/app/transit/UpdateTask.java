/*
 * Runs an UpdateCheck on a background thread and passes its result and any progress values to the
 * manager's listener, if it is still referenced. On completion it clears the manager's
 * downloadTask only if that still refers to this task, so isDownloading turns false and
 * setDownloadsDisabled is allowed again.
 */
package app.transit;

import android.os.AsyncTask;

final class UpdateTask
    extends AsyncTask<Void, Integer, Boolean> {

    private UpdateCheck updater;
    private ResourceManager manager;

    UpdateTask(ResourceManager manager, UpdateCheck updater) {
        this.manager = manager;
        this.updater = updater;
    }

    protected final Boolean doInBackground(Void[] params) {
        return updater.performCheck();
    }

    protected final void onPostExecute(final Boolean result) {
        if (this.manager.downloadTask == this) {
            this.manager.downloadTask = null;
        }

        ResourceListener listener = this.manager.getListener();
        if (listener != null) {
            listener.onResult(result);
        }
    }

    protected final void onProgressUpdate(Integer[] values) {
        ResourceListener listener = this.manager.getListener();
        if (listener != null) {
            listener.onProgress(values);
        }
    }
}
