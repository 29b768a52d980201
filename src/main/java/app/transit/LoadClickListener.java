/*
 * Positive button of the download offer. It moves the step to state 4, which starts the download
 * and shows its progress dialog.
 */
package app.transit;

import android.content.DialogInterface;

final class LoadClickListener implements DialogInterface.OnClickListener {

    private ManifestLoadStep owner;

    LoadClickListener(ManifestLoadStep owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // download pressed
        owner.setState(4);
    }
}
