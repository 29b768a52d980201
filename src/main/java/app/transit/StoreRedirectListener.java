/*
 * Store button handler for the missing-app prompt: it closes the dialog, then opens the link's
 * store page using the saved context.
 */
package app.transit;

import android.content.Context;
import android.content.DialogInterface;

final class StoreRedirectListener implements DialogInterface.OnClickListener
{
	private ExternalAppLink link;
	private Context context;
	
	StoreRedirectListener(ExternalAppLink link, Context context)
	{
		this.link = link;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		this.link.openStore(this.context);
	}
}
