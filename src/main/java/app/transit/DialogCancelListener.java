/*
 * Button handler that cancels the dialog whose button was pressed, which fires that dialog's
 * cancel listener.
 */
package app.transit;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener
{
	private ManifestProgressDialog dialog;
	
	DialogCancelListener(ManifestProgressDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
