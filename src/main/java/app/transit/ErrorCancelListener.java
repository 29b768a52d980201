/*
 * Negative-button handler for the retry dialogs. Cancelling fires the dialogs' DismissListener,
 * which reports the step cancelled with finish true.
 */
package app.transit;

import android.content.DialogInterface;

final class ErrorCancelListener implements DialogInterface.OnClickListener {

    private ManifestLoadStep owner;

    ErrorCancelListener(ManifestLoadStep owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
