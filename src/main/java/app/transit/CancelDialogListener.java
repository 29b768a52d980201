/*
 * Negative-button handler for the download-offer dialog built by ManifestLoadStep; it only cancels
 * the dialog.
 */
package app.transit;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    private ManifestLoadStep owner;

    CancelDialogListener(ManifestLoadStep owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // cancel() rather than dismiss() makes Android fire the dialog's OnCancelListener, a
        // LoadCancelListener, which reports the step cancelled with finish true.
        dialog.cancel();
    }
}
