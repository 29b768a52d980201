/*
 * Click handler for a dialog button that cancels the dialog it belongs to.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    private MainTabActivity activity;

    CancelDialogListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancelling instead of dismissing also fires the dialog's OnCancelListener, which in
        // MainTabActivity's alert exits the app.
        dialog.cancel();
    }

}
