/*
 * Cancel listener of the download-offer dialog. The back key or the Cancel button reports the step
 * cancelled with finish true, which reaches the group's callback.
 */
package app.transit;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {

    private ManifestLoadStep owner;

    LoadCancelListener(ManifestLoadStep owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // call back that we cancelled before starting
        owner.notifyCancelled(true);
    }
}
