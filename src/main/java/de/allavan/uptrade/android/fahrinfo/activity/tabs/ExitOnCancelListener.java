/*
 * Exits the whole app when the dialog it is attached to is cancelled, whether by back press or by
 * CancelDialogListener.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.content.DialogInterface;

final class ExitOnCancelListener implements DialogInterface.OnCancelListener {

    private MainTabActivity activity;

    ExitOnCancelListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // exitApp stores the last non-transient tab before finishing the task's activities.
        activity.exitApp();
    }
}
