package app.transit;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import de.allavan.uptrade.android.core.NetworkUtils;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.ConcurrentModificationException;

/**
 * Step controlling the loading of the manifest.
 */
public class ManifestLoadStep extends BaseStep implements ResourceListener {
    /**
     * Package-visible so CleanupTask logs under the same tag.
     */
    static final String tag = ManifestLoadStep.class.getSimpleName();

    /**
     * Holds either the manifest update or the CleanupTask. cancelLoad cancels whichever is
     * current.
     */
    private AsyncTask<?,?,?> task;
    /**
     * 0 before start. 1 loads with forced refresh, 2 starts a download with a spinner, 3 asks the
     * user, 4 downloads, 5 reloads, 6 cleans favourites, 7 is finished.
     */
    private int state = 0;
    private ManifestNotification notification;
    private final ResourceManager manifest = ResourceManager.getInstance();
    private ProgressTracker progress;
    /**
     * Fixed when the step is built; it is not recomputed after a manifest is applied.
     */
    private boolean needsDownload = !manifest.hasManifest();

    public ManifestLoadStep(Context ctx) {
        super(ctx);
    }

    @Override
    protected final void start() {
        // first cancel all notifications that were still showing
        NotificationManager nm = (NotificationManager) super.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears notifications left from an earlier background download before loading again.
        ManifestNotification.cancelNotifications(nm);

        // then change our state to 1
        setState(1);
    }

    @Override
    protected final boolean isFinished() {
        // Only state 7 counts as finished; a cancelled or resumed step never does.
        return state == 7;
    }

    /**
     * Changes the internal state of this step.
     * <p>First the leave actions of the previous state are run, then the enter actions of the
     * new state. An unknown state only leaves the previous one.</p>
     *
     * @param nextState the state to enter
     */
    public final void setState(int nextState) {
        int previousState;
        // Loops only so that state 3 can pass on to state 4 without recursion.
        while(true) {
            previousState = state;
            // state is set before the leave actions run, so callbacks arriving during them already
            // see the new state.
            state = nextState;
            // leaveState state
            switch(previousState) {
            // Leaving 2 drops its spinner progress, because state 4 builds a new one.
            case 2:
                cancelLoad();
                if(needsDownload) {
                    dismissProgress();
                }
                break;
            case 1:
                cancelLoad();
                break;
            // Leaving 4 marks the progress finished instead of dropping it.
            case 4:
                cancelLoad();
                if(needsDownload) {
                    resumeProgress();
                }
                break;
            case 5:
                cancelLoad();
                break;
            case 6:
                cancelLoad();
                break;
            // State 3 has no load running, so only its progress, if any, is dropped.
            case 3: {
                if(needsDownload) {
                    dismissProgress();
                }
            }
            }

            // Leave actions must not call setState. A nested change aborts here instead of
            // entering a stale state.
            if(state != nextState) {
                // leaving a state must not change the state
                throw new ConcurrentModificationException("state was concurrently changed while leaving state");
            } else {
                // else we enter the actual state we wanted
                switch(nextState) {
                case 1:
                    restartLoad();
                    return;
                case 2: // trigger download?
                    startDownload(needsDownload, true);
                    return;
                case 3:
                    if(needsDownload) {
                        // if we don't have a manifest, we have an interaction
                        // dialog
                        AlertDialog dialog = buildDownloadDialog();
                        dialog.show();
                        return;
                    }
                    // else we go on with state 4
                    nextState = 4;
                    // Re-runs the loop so that state 3 is left before state 4 is entered.
                    continue;
                case 4: { // trigger download?
                    startDownload(needsDownload, false);
                    return;
                }
                case 5: { // trigger refresh?
                    restartLoad();
                    return;
                }
                case 6: { // cleanup?
                    // Cleanup needs a manifest. Without one the user can only retry (state 4) or
                    // cancel.
                    if(manifest.hasManifest()) {
                        // clean up with manifest
                        // we need to do this on another thread
                        startCleanupTask();
                    } else {
                        buildNoManifestDialog().show();
                    }
                    return;
                }
                // Done is reported first. A load without progress UI then keeps running, and its
                // result is applied in onResult.
                case 7:
                    // this is the only state where we really finish
                    notifyDone();
                    startDownload(/* needsDownload */false, false);

                }
                // Unknown states, such as the 1000 sent by resume, only leave the previous state.
                return;
            }
        }
    }

    private void startCleanupTask() {
        FavoritePointDao fpData = FavoritePointDao.getInstance();
        FavoriteTimetableDao ftData = FavoriteTimetableDao.getInstance();
        task = AsyncTaskExecutor.execute(new CleanupTask(this, fpData, ftData), new Void[0]);
    }

    /**
     * Removes the background notification from the progress.
     */
    @Override
    public final void stop() {
        // Called from StepGroup.startGroup. From then on the download no longer reports through
        // the notification.
        if(progress != null && notification != null) {
            progress.removeListener(notification);
            notification = null;
        }
    }

    /**
     * Sets the notification to be send in background.
     */
    @Override
    public final void onCancel(boolean finish) {
        // With finish false, the running download is shown as a notification in the background.
        // With true, nothing is attached.
        if(progress != null) {
            if(!finish) {
                notification = new ManifestNotification(super.getContext(), getPendingIntent());
                progress.addListener(notification);
            }
        }
    }

    /**
     * Clears all listeners on the progress and drops it.
     */
    @Override
    public final void pause() {
        // Detaches the dialog and any notification. A load in state 4 keeps running, but
        // onProgress has nothing to update.
        if (progress != null) {
            progress.clearListeners();
            progress = null;
        }
    }

    /**
     * Leaves the current state.
     */
    @Override
    public final void resume() {
        // 1000 matches no state, so this cancels the running load and leaves the step idle until
        // setState is called again.
        setState(1000);
    }

    private void startDownload(
            boolean needsDownload,
            boolean runOffline) {
        // Only checked when a download is needed. With a manifest present, the load proceeds
        // without a network.
        if(needsDownload) {
            // check for connectivity first
            if(!NetworkUtils.isNetworkAvailable(super.getContext())) {
                // The state is left as is. The dialog's retry re-enters state 4, and the group is
                // told with finish false.
                buildNoConnectionDialog().show();
                // we now call back our caller
                notifyCancelled(false);
                return;
            }
        }

        // Force refresh is set only by restartLoad; downloads always clear it first.
        manifest.setForceRefresh(false);
        manifest.setDownloadsDisabled(runOffline);

        // Progress UI exists only while no manifest was present when the step was built.
        if(needsDownload) {
            // create new progress
            progress = new ProgressTracker();

            // set its listener to be our dialog
            progress.addListener(new ManifestProgressDialog(super.getContext(), buildProgressDialog(runOffline)));
            progress.start();
        }

        startManifestLoad();
    }

    /**
     * The listener is set before starting, so a result delivered right away still reaches
     * onResult.
     */
    private void startManifestLoad() {
        // prepare listener
        manifest.setListener(ManifestLoadStep.this);

        // start loading
        task = manifest.startUpdate();
    }

    private void restartLoad() {
        manifest.setForceRefresh(true);
        startManifestLoad();
    }

    /**
     * The listener is cleared first, so a cancelled task cannot call back into a new state.
     */
    private void cancelLoad() {
        // remove listener
        manifest.setListener(null);

        if (task != null) {
            // cancel our task if we got one
            task.cancel(true);
        }
    }

    private void resumeProgress() {
        if(progress != null) {
            progress.finish();
        }
    }

    private void dismissProgress() {
        if(progress != null) {
            progress.clearListeners();
            progress = null;
        }
    }


    @Override
    public final void onProgress(Integer... progressArgs) {
        // Progress updates the UI only while downloading in state 4.
        if(state == 4) {
            if(progress != null) {
                if(progressArgs.length >= 2) {
                    // Integer division by 1024: 524288 of 2097152 shows as 512 of 2048. Anything
                    // under 1024 shows as 0.
                    progress.setMax(progressArgs[1]/1024);
                    progress.setProgress(progressArgs[0]/1024);
                    progress.setIndeterminate(false);
                } else {
                    // With fewer than two values the bar has no maximum.
                    progress.setIndeterminate(true);
                }
                progress.showAll();
            }
        }
    }

    @Override
    public final void onResult(boolean successful) {
        // Each result is handled once. The listener is set again only when a new load starts.
        manifest.setListener(null);
        switch(state) {
        case 1: {
            // check if we have an up to date manifest
            if(manifest.isUpToDate() && successful) {
                setState(6);
            } else if(needsDownload) {
                setState(2);
            } else { // we have old manifest (catch up download if available)
                setState(4);
            }
            break;
        }
        case 5: {
            setState(6);
            break;
        }
        case 2:  {
            // if we have no manifest, we go on asking to download
            if(needsDownload) {
                setState(3);
            } else { // else we can catch up
                setState(4);
            }
            break;
        }
        case 4: {
            if(progress != null) {
                progress.finish();
                progress.showAll();
            }
            // Temporary data is applied before the reload only when no manifest exists yet.
            if(!manifest.hasManifest()) {
                // we don't have a manifest so we can still try to load the
                // temp data we got
                if(manifest.isTempManifestReady()) {
                    // so we use the temp data
                    manifest.applyTempManifest();
                }
            }
            setState(5);
            break;
        }
        // State 7 has already reported done; this only applies data from the trailing load.
        case 7: {
            // apply data that is still waiting to be used
            if(manifest.isTempManifestReady()) {
                manifest.applyTempManifest();
            }
            break;
        }
        }
    }

    private AlertDialog buildDownloadDialog() {
        int downloadBytes = manifest.getDownloadSize();
        String size;
        if(downloadBytes > 0) {
            // Divided by 1024 twice and shown with three significant digits: 3145728 gives "3.00".
            // The decimal separator follows the default locale.
            float f = ((float) downloadBytes)/1024/1024;
            size = super.getContext().getString(R.string.LoadingView_manifest_download_text_manifestsize, String.format("%.3g", f));
        } else {
            // Zero or negative sizes leave the size out of the message.
            size = "";
        }
        return new AlertDialog.Builder(super.getContext()).setTitle(R.string.LoadingView_manifest_download_title)
                .setOnCancelListener(new LoadCancelListener(this))
                .setPositiveButton(R.string.load, new LoadClickListener(this))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                .setMessage(super.getContext().getString(R.string.LoadingView_manifest_download_text, size))
                .create();
    }

    private AlertDialog.Builder buildNoConnectionDialog() {
        return buildRetryDialog().setTitle(R.string.LoadingView_manifest_noonlineconnection_title)
                .setMessage(R.string.LoadingView_manifest_noonlineconnection_text);
    }

    private AlertDialog.Builder buildNoManifestDialog() {
        return buildRetryDialog().setMessage(R.string.dialog_nomanifest_msg)
                .setTitle(R.string.dialog_nomanifest_title);
    }

    /**
     * Shared base for the error dialogs. Retry goes to state 4; the negative button and back press
     * report a cancel with finish true.
     */
    private AlertDialog.Builder buildRetryDialog() {
        return new AlertDialog.Builder(super.getContext())
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setNegativeButton(R.string.cancel, new ErrorCancelListener(this))
        .setPositiveButton(R.string.btn_retry, new RetryClickListener(this))
        .setOnCancelListener(new DismissListener(this));
    }

    private ProgressDialog buildProgressDialog(boolean runOffline) {
        ProgressDialog progressDialog = new ProgressDialog(super.getContext());
        // runOffline true (state 2) shows a spinner. False (states 4 and 7) shows a horizontal bar
        // fed by onProgress.
        if(runOffline) {
            progressDialog.setTitle(R.string.LoadingView_manifest_predownloading_title);
            progressDialog.setMessage(super.getContext().getString(R.string.LoadingView_manifest_predownloading_text));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } else {
            progressDialog.setTitle(R.string.LoadingView_manifest_downloading_title);
            progressDialog.setMessage(super.getContext().getString(R.string.LoadingView_manifest_downloading_text));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        // Back press cannot cancel. Only the negative button does, which ends the step through
        // ProgressDismissListener.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, super.getContext().getString(R.string.cancel), new ProgressCancelListener(this));
        progressDialog.setOnCancelListener(new ProgressDismissListener(this));
        return progressDialog;
    }
}
