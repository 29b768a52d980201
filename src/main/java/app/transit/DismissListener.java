package app.transit;

import android.content.DialogInterface;

/**
 * Cancel listener of the retry dialogs. It is reached by back press or by the negative button
 * calling cancel.
 */
final class DismissListener implements DialogInterface.OnCancelListener {

    private ManifestLoadStep owner;

    DismissListener(ManifestLoadStep owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // we want to call this to make sure the interaction gets cancelled
        // anyway
        owner.notifyCancelled(true);
    }
}
