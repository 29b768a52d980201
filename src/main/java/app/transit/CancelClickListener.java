/*
 * Dialog button handler that only cancels its dialog; the timetable screen's error alert uses it
 * for its OK button.
 */
package app.transit;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private TimetableFragment fragment;

    CancelClickListener(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
