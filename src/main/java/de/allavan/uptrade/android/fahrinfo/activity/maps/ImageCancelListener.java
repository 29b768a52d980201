/*
 * Finishes the fragment when the image error dialog is cancelled, whether by back press or by its
 * cancel button.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.content.DialogInterface;

final class ImageCancelListener implements DialogInterface.OnCancelListener {
	private ScrollImageFragment fragment;

	ImageCancelListener(ScrollImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		fragment.finish();
	}
}
