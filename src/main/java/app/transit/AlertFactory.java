/*
 * Builds an error dialog with a fixed title, a neutral OK button and a message that ResourceLookup
 * finds from "location_error" and the type number. The private constructor leaves create as the
 * only entry point.
 */
package app.transit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * Dialogs telling that the location is not available: 0 when it could not be determined, 1 when
 * no location provider is enabled. The message is the string "location_error_&lt;type&gt;".
 */
public final class AlertFactory {

    private AlertFactory() {
    }

    public static Dialog create(Context context, int type) {
        return new AlertDialog.Builder(context).setTitle(R.string.dialog_error_title)
                .setMessage(ResourceLookup.findStringResource(context, "location_error", String.valueOf(type)))
                .setNeutralButton(R.string.ok, new CancelClickListener2()).create();
    }
}
