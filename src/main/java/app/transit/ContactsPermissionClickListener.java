/*
 * Dialog button handler that, on any button press, asks for the contacts permission through
 * PermissionHelper for the held fragment.
 */
package app.transit;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

final class ContactsPermissionClickListener implements DialogInterface.OnClickListener
{
	private Fragment fragment;
	
	ContactsPermissionClickListener(Fragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		PermissionHelper.requestContactsPermission(fragment);
	}
}
