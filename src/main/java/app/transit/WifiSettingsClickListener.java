/*
 * Dialog button listener that opens the Wi-Fi network picker through UiUtils with the stored
 * context, then dismisses the dialog.
 */
package app.transit;

import android.content.Context;
import android.content.DialogInterface;

final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    private Context mContext;

    WifiSettingsClickListener(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // openWifiSettings only logs a missing settings activity, so dismiss still runs.
        UiUtils.openWifiSettings(mContext);
        dialog.dismiss();
    }

}
