/*
 * Opens the phone dialer with the given number filled in when a taxi popup button is tapped.
 * ACTION_DIAL only fills in the number and leaves the call to the user. If no app handles the
 * intent, a short toast is shown instead of a crash.
 */
package app.transit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

final class PhoneDialClickListener implements View.OnClickListener {
    private TaxiRenderer owner;
    private String phoneNumber;

    PhoneDialClickListener(TaxiRenderer owner, String phoneNumber) {
        this.owner = owner;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
        try {
            owner.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(owner.getContext(), R.string.appstart_fail_toast, Toast.LENGTH_SHORT).show();
        }
    }
}
