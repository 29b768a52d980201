/*
 * Cancel button of the download progress dialog. Cancelling fires ProgressDismissListener, which
 * reports the step cancelled with finish true.
 */
package app.transit;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnClickListener {

    private ManifestLoadStep owner;

    ProgressCancelListener(ManifestLoadStep owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
