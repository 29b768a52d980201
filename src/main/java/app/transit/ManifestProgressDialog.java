/*
 * Shows manifest download progress in a horizontal progress dialog, acting as a ProgressListener.
 * The setters only store values, and show applies them. On its first call show also creates the
 * dialog if none was passed in, then displays it. Once finish has been called, the next show
 * dismisses it.
 */
package app.transit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class ManifestProgressDialog implements ProgressListener
{
	private final static String TAG = ManifestProgressDialog.class.getSimpleName();
	
	private DialogInterface.OnCancelListener cancelListener;
	
	private ProgressDialog dialog;
	private Context context;
	private boolean indeterminate;
	/**
	 * max defaults to 1 and setMax turns 0 into 1, so the dialog is never given a maximum of 0.
	 */
	private int max = 1, progress;
	private boolean finished;
	private boolean shown;

	/**
	 * With a given {@link ProgressDialog} you can use this
	 * class as a {@link ProgressListener}.
	 * 
	 * @param context
	 * @param dialog
	 */
	public ManifestProgressDialog(Context context, ProgressDialog dialog)
	{
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void setProgress(int progress)
	{
		this.progress = progress;
	}

	@Override
	public final void setMax(int max)
	{
		this.max = (max == 0) ? 1 : max;
	}

	@Override
	public final void setIndeterminate(boolean indeterminate)
	{
		this.indeterminate = indeterminate;
	}

	@Override
	public final void show()
	{
		if (!shown)
		{
			if (this.dialog == null)
			{
				this.dialog = new ProgressDialog(context);
				this.dialog.setTitle(R.string.LoadingView_manifest_downloading_title);
				this.dialog.setMessage(context.getString(R.string.LoadingView_manifest_downloading_text));
				this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Back press does not cancel; cancelling is possible only through the neutral
				// button, which is added only when a cancel listener is set.
				this.dialog.setCancelable(false);
				if (this.cancelListener != null)
				{
					this.dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.cancel), new DialogCancelListener(this));
					this.dialog.setOnCancelListener(this.cancelListener);
				}
			}
			// Shown once; later calls only update the existing dialog.
			this.dialog.show();
			shown = true;
		}
		this.dialog.setIndeterminate(indeterminate);
		this.dialog.setMax(max);
		this.dialog.setProgress(progress);
		if (finished)
		{
			this.dialog.dismiss();
		}
	}
	
	@Override
	public final void finish()
	{
		finished = true;
	}

	@Override
	public final void dismiss()
	{
		if (this.dialog != null)
		{
			this.dialog.dismiss();
		}
	}
}
