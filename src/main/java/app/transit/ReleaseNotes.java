/*
 * Looks up a string resource whose name is built from the release_notes prefix and the version
 * code. It shows that string in a dialog titled with the app name and with a single OK button.
 */
package app.transit;

import android.app.Activity;
import android.app.AlertDialog;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * Shows what is new in a version: the string "release_notes_&lt;versionCode&gt;". Versions without
 * notes show nothing.
 */
public final class ReleaseNotes {

    private ReleaseNotes() {
    }

    public static void show(Activity activity, int versionCode) {
        final String notes = ResourceLookup.findStringResource(activity, "release_notes", String.valueOf(versionCode));
        // Null means there are no notes for that version, and the call ends without a dialog.
        if (notes != null) {
            new AlertDialog.Builder(activity).setTitle(R.string.app_name_inapp).setMessage(notes)
                    .setNeutralButton(R.string.ok, new CancelClickListener2()).show();
        }
    }
}
