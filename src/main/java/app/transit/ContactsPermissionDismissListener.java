/*
 * Dismiss handler that requests the contacts permission for the held fragment whenever its dialog
 * closes, by a button or otherwise.
 */
package app.transit;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

final class ContactsPermissionDismissListener implements DialogInterface.OnDismissListener
{
	private Fragment fragment;
	
	ContactsPermissionDismissListener(Fragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		PermissionHelper.requestContactsPermission(fragment);
	}
}
