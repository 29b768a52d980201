/*
 * Retry button of the error dialogs. It moves the step to state 4, which repeats the download
 * attempt, including the connectivity check when no manifest is stored.
 */
package app.transit;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

    private ManifestLoadStep owner;

    RetryClickListener(ManifestLoadStep owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.setState(4);
    }
}
