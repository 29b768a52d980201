package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.AdjustmentLoadException;
import app.transit.AppLog;
import app.transit.BaseFragment;
import app.transit.ManifestResource;
import app.transit.MapDescriptor;
import app.transit.ResourceManager;
import app.transit.AsyncTaskExecutor;

/**
 * Zeigt Bilder fuer die Kartenanzeige an und unterstuetzt dabei Panning und Zooming (siehe
 * {@link ScrollImageView}). Mit Hilfe des Arguments {@link #EXTRA_MANIFEST_PATH} kann der Bild-
 * Resourcenpfad gesetzt werden (siehe {@link ResourceManager}).
 */
public class ScrollImageFragment extends BaseFragment {

	/**
	 * Package-visible because BitmapLoadTask logs under the same tag.
	 */
	static final String TAG = ScrollImageFragment.class.getSimpleName();
	/**
	 * String-Argument fuer den Pfad eines Eintrags im passenden ImageManifest.
	 */
	public static final String EXTRA_MANIFEST_PATH =
		ScrollImageFragment.class.getName() + ".MANIFEST_PATH";

	/**
	 * Key for the pan and zoom values kept across recreation of the fragment.
	 */
	private static final String EXTRA_MATRIX = ScrollImageFragment.class.getName() + ".MATRIX";

	private float[] matrixValues = null; //wird bei rotation gespeichert
	private ScrollImageView scrollImageView; //null wenn Ansicht nicht existiert
	private View progressBar; //null wenn Ansicht nicht existiert

	private Bitmap bitmap; //null wenn nicht verfuegbar

	private AsyncTask<Void, Void, Bitmap> loadTask;

	//Statusvariable zur vereinfachten State-Machine-Implementierung
	//0 enfaengt(kreiert), 1 laedt, 2 angezeigt(Ansicht "bitmap/scrollImageView" angelegt), 3 loading failed, 4 ist zerstoert(onDestroy)
	private int state = 0;

	/**
	 * Leer-Konstruktor wird zum Wiederherstellen des Fragments gebraucht.
	 */
	public ScrollImageFragment() {
	}

	/**
	 * Erzeugt ein neues Fragment fuer den Manifest-Pfad des Eintrags.
	 * 
	 * @param mapItem  Eintrag, dessen Bild angezeigt wird
	 */
	public ScrollImageFragment(MapDescriptor mapItem) {
		Bundle args = new Bundle();
		args.putString(EXTRA_MANIFEST_PATH, mapItem.getResourceKey());
		setArguments(args);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment counts as loading from creation until a bitmap arrives or loading fails.
		setState(1);

		if (savedInstanceState != null) {
			matrixValues = savedInstanceState.getFloatArray(EXTRA_MATRIX);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scrollimage, container, false);

		scrollImageView = (ScrollImageView) view.findViewById(R.id.scrollimage);
		progressBar = view.findViewById(R.id.progressbar);

		// Passing the current state only applies its visibility to the freshly inflated views; the
		// state itself does not change.
		setState(this.state); // Sichtbarkeit der neuen Ansichten setzen

		// A bitmap kept from an earlier view is shown again without reloading.
		if (bitmap != null) {
			showBitmap(bitmap);
		} else { //starte den Ladevorgang
			String manifestPath = getArguments().getString(EXTRA_MANIFEST_PATH);

			try {
				ResourceManager resMgr = ResourceManager.getInstance();
				ManifestResource mfEntry = resMgr.getEntry(manifestPath);
				// This text is used as the file path of the image to decode.
				String path = resMgr.readText(manifestPath);
				System.gc();	// Papierkorb leeren, bevor ein neues Bild geladen wird
				loadTask = AsyncTaskExecutor.execute(new BitmapLoadTask(this, mfEntry, path), new Void[0]);
			} catch (AdjustmentLoadException e) {
				// If this fails, no load task is started and the state stays at loading, so the
				// progress bar keeps showing.
				AppLog.warn(TAG, e);
			}
		}

		// Restores pan and zoom saved before rotation or in onDestroyView.
		if (matrixValues != null) {
			scrollImageView.setMatrixValues(matrixValues);
		}

		return view;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		//Matrix zwischenspeichern
		if (scrollImageView != null) {
			// Without a view, the values saved in onDestroyView are written instead.
			matrixValues = scrollImageView.getMatrixValues();
		}

		outState.putFloatArray(EXTRA_MATRIX, matrixValues);
	}

	@Override
	public final void onDestroyView() {
		// Keeps pan and zoom so that a view created later for this fragment can restore them.
		matrixValues = scrollImageView.getMatrixValues();
		scrollImageView = null;

		progressBar = null;

		super.onDestroyView();
	}

	@Override
	public final void onDestroy() {
		bitmap = null;

		setState(4);

		super.onDestroy();
	}

	/**
	 * Gibt die Bitmap frei, wenn keine Ansicht sie anzeigt.
	 */
	@Override
	public void onLowMemory() {
		// A bitmap on screen is kept; without a view it is dropped and onCreateView reloads it.
		if (this.scrollImageView == null) {
			this.bitmap = null;
		}
		super.onLowMemory();
	}
	
	/**
	 * Aktualisiert die Ansicht und bildet Fragment States
	 * intern als 5 state-Integer ab (siehe Member-Variable 'state')
	 * 
	 * @param state State, der das Fragment einnehmen soll (NEW, LOADING, SHOWN, LOADING_FAILED
	 *            oder DEAD)
	 */
	final void setState(int state) {
		// Both views are set together in onCreateView and cleared together in onDestroyView, so
		// checking one covers both.
		if (scrollImageView != null) {
			scrollImageView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
			progressBar.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		}

		if (state != this.state) {
			// State 4 is final: any change away from it throws, while setting 4 again is a no-op.
			if (this.state == 4) {
				throw new IllegalStateException();
			}

			this.state = state;
			// Entering state 4 drops the bitmap and cancels a running load, interrupting its
			// thread.
			if (state == 4) {
				bitmap = null;
				if (loadTask != null) {
					loadTask.cancel(true);
				}
			}
		}
	}

	/**
	 * Beendet das Fragment und gibt den besetzten Speicher frei.
	 * 
	 * @see BaseFragment#finish()
	 */
	@Override
	public final void finish() {
		super.finish();
		setState(4);
	}

	public final void showBitmap(Bitmap newBitmap) {
		// A result that arrives after the fragment reached state 4 is ignored.
		if (this.state !=  4) {
			bitmap = newBitmap;

			// scrollImageView ist null, solange keine Ansicht existiert
			if (scrollImageView != null) {
				scrollImageView.setImageBitmap(newBitmap);
			}

			// Shows the image view and hides the progress bar if a view exists.
			setState(2);
		}
	}

	/**
	 * Laedt eine Bilddatei; bei einem Faktor groesser 1 wird sie entsprechend verkleinert
	 * dekodiert.
	 * 
	 * @param imageurl Pfad der Bilddatei
	 * @param sampleSize Verkleinerungsfaktor (inSampleSize)
	 * @return die Bitmap oder null bei Fehlern
	 */
	public static Bitmap decodeSampledBitmap(String imageurl, int sampleSize) {
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options opts = null;
			// Options stay null for a factor of 1 or less, which decodes at full resolution. A
			// factor of 4 gives a quarter of the width and height, so 1/16 of the pixels.
			if (sampleSize > 1) {
				// factory, um Speicher durch Skalierung zu reduzieren 
				opts = new BitmapFactory.Options(); 
				opts.inSampleSize = sampleSize;
			}
			// OutOfMemoryError is an Error, not an Exception, so it passes this catch and reaches
			// the caller.
			bitmap = BitmapFactory.decodeFile(imageurl, opts);
		} catch (Exception e) {
			AppLog.warn(TAG, e);
		}

		return bitmap;
	}
}
