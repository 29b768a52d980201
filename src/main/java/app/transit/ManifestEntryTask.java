/*
 * Runs ResourceManager.loadEntry for one entry with three tries on a background thread.
 * startDownload marks the entry as downloaded before queuing this task, and the task clears that
 * mark when it finishes or is cancelled, so the entry can be queued again.
 */
package app.transit;

import android.os.AsyncTask;

final class ManifestEntryTask
        extends AsyncTask<Void, Void, Void> {

    private ResourceManager manager;
    private ManifestResource entry;
    private Runnable onFinish;

    ManifestEntryTask(ResourceManager manager, ManifestResource entry) {
        this.manager = manager;
        this.entry = entry;
        this.onFinish = null;
    }

    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        entry.setDownloaded(false);
        if (onFinish != null) {
            onFinish.run();
        }
    }

    protected final void onCancelled() {
        entry.setDownloaded(false);
        super.onCancelled();
    }

    protected final Void doInBackground(Void[] params) {
        manager.loadEntry(entry, 3);
        return null;
    }
}
