/*
 * Handles the error dialog's cancel button by cancelling the dialog, which fires its cancel
 * listener, ImageCancelListener, to finish the fragment.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.content.DialogInterface;

final class NeutralButtonListener implements DialogInterface.OnClickListener {
	private ScrollImageFragment fragment;

	NeutralButtonListener(ScrollImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
