/*
 * Decodes a map image on a background thread and hands it to ScrollImageFragment on the UI thread.
 * loadImage() records in the outOfMemory and unavailable flags why no bitmap came back.
 * onPostExecute() reads those flags to choose the outcome: show the bitmap, finish with result
 * code 2 when the resource fails verification, or show an error dialog whose message depends on
 * whether memory ran out.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.AppLog;
import app.transit.ManifestResource;
import app.transit.ResourceManager;

final class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private ManifestResource manifest;
	private String path;

	private ScrollImageFragment fragment;

	private boolean outOfMemory;
	private boolean unavailable;

	BitmapLoadTask(ScrollImageFragment fragment, ManifestResource manifest, String path) {
		this.fragment = fragment;
		this.manifest = manifest;
		this.path = path;
	}

	@Override
	protected final Bitmap doInBackground(Void... params) {
		return loadImage();
	}

	@Override
	protected final void onPostExecute(Bitmap newBitmap) {
		Bitmap bitmap = newBitmap;

		if (bitmap != null) {
			try {
				fragment.showBitmap(bitmap);
			} catch (OutOfMemoryError err) {
				// A failure while displaying is treated like a failed load, so the dialog below
				// shows the out-of-memory message.
				System.gc();
				outOfMemory = true;
				AppLog.warn(ScrollImageFragment.TAG, err);
				bitmap = null;
			}
		}
		if (bitmap == null) {
			// State 3 hides both the image view and the progress bar.
			fragment.setState(3);

			if (unavailable) {
				// Resource unavailable: pass the result on and finish instead of showing an alert.
				Intent result = new Intent();
				if (manifest != null) {
					result.putExtra(ScrollImageFragment.EXTRA_MANIFEST_PATH,
							manifest.getPath());
				}

				fragment.setResult(2, result);
				fragment.finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity())
					.setTitle(R.string.error)
					.setMessage(outOfMemory ? R.string.maps_error_outofmemory : R.string.maps_error_bitmap)
					.setNeutralButton(R.string.cancel, new NeutralButtonListener(fragment))
					.setOnCancelListener(new ImageCancelListener(fragment));

				builder.show();
			}
		}
	}

	private Bitmap loadImage() {
		outOfMemory = false;
		unavailable = false;
		Bitmap bitmap = null;

		// wenn Bild nicht verfuegbar, nur den Hinweis setzen
		if (manifest != null && !ResourceManager.getInstance().verifyEntry(manifest)) {
			unavailable = true;
			return bitmap;
		}
        // Tries sample sizes 1, 2, 4, 8, 16 and 32 and stops at the first non-null bitmap; if
        // sizes 1 and 2 throw OutOfMemoryError and 4 decodes, the quarter-size image is returned.
        for (int i = 1; i <= 32; i = i << 1) {	// Skalierungsstufen 1, 2, 4, 8, 16 oder 32 bilden durch Bitverschiebung
        	try {
        		bitmap = ScrollImageFragment.decodeSampledBitmap(path, i);
        		if (bitmap != null) {
        			break; // Bild geladen, die Suche kann beendet werden
        		}
        	} catch (OutOfMemoryError ome) {
        		outOfMemory = true;
        		bitmap = null;
        		AppLog.warn(ScrollImageFragment.TAG, ome);	
        		System.gc(); // Papierkorb leeren!
        	}
        }
		return bitmap;
	}
}
