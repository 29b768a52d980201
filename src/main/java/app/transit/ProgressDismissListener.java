package app.transit;

import android.content.DialogInterface;

/**
 * Runs when the progress dialog is cancelled. Because it is not cancelable, the negative button is
 * the only way here.
 */
final class ProgressDismissListener implements DialogInterface.OnCancelListener {

    private ManifestLoadStep owner;

    ProgressDismissListener(ManifestLoadStep owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // we want to call this to make sure the interaction gets cancelled
        // anyway
        owner.notifyCancelled(true);
    }
}
