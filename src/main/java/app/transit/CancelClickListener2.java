/*
 * Dialog button listener that cancels whichever dialog it is attached to.
 */
package app.transit;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
