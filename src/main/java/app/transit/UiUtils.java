package app.transit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.allavan.uptrade.android.core.NetworkUtils;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class UiUtils {

    private static final String TAG = UiUtils.class.getSimpleName();

    /**
     * Does nothing if the input method service is unavailable.
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        final InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Uses SHOW_FORCED. hideKeyboard, called with the view's window token, is the counterpart.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Shows an error dialog to the user.
     *
     * <p>
     * The text in the dialog body depends on params:
     * <ul>
     * <li><strong>detail != null:</strong> detail information is displayed
     * <li><strong>detail == null, networkIsAvailable() == false:</strong> user is requested to switch wifi
     * back on
     * <li><strong>detail == null, networkIsAvailable() == true:</strong> generic error message with neutral
     * button
     * </ul>
     *
     * @param context
     *            context
     * @param detail
     *            error details, may be null
     */
    public static void showErrorDialog(Context context, ErrorDetail detail) {
        Dialog errorDlg;

        // Every variant keeps the neutral OK button, which cancels the dialog.
        final AlertDialog.Builder db = new AlertDialog.Builder(context).setNeutralButton(R.string.ok,
                new CancelClickListener2());

        // A detail without a public message is treated like no detail and falls back to the
        // network check.
        if (detail == null || detail.getPublicMessage() == null) {
            // Offline users also get a Settings button that leads to Wi-Fi network selection.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // user should switch on wifi
                db.setTitle(R.string.dialog_notonline_title).setMessage(R.string.dialog_notonline_msg)
                        .setPositiveButton(R.string.settings, new WifiSettingsClickListener(context));

                errorDlg = db.create();
            } else {
                db.setTitle(R.string.dialog_error_title).setMessage(R.string.dialog_requesterror_msg);

                errorDlg = db.create();
            }
        } else {
            db.setTitle(R.string.dialog_error_title).setMessage(detail.getPublicMessage());

            errorDlg = db.create();
        }

        // AlertDialog needs a context that can host a window, such as an Activity, and must be
        // shown on the main thread.
        errorDlg.show();
    }

    /**
     * On devices without a Wi-Fi picker activity, this only logs a warning.
     */
    static void openWifiSettings(Context context) {
        final Intent wifiSettingsIntent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");

        try {
            context.startActivity(wifiSettingsIntent);
        } catch (ActivityNotFoundException e) {
            AppLog.warn(TAG, e);
        }
    }

}
