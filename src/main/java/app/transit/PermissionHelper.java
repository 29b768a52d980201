package app.transit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class PermissionHelper
{
	public static Integer pendingRequestCode = null;
	/** The place to open again once the location permission is granted. */
	public static SavedPlace pendingPlace = null;
	
	/**
	 * Asks PackageManager about the app's own package.
	 */
	public static boolean hasPermission(Context context, String permission)
	{
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Check if contacts read permissions are granted
	 * @param fragment
	 * @return
	 */
	public final static boolean checkContactsPermission(Fragment fragment)
	{
		// Returns true only if already granted. Otherwise it returns false and may show a dialog
		// or start a request, whose answer comes later through the fragment.
		boolean result = false;
		//Check contacts permission
		if (androidx.core.content.ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				// Asked before with no rationale to show means a lasting denial, so nothing is
				// shown and false is returned.
				if (AppSettings.getInstance().getPrefs().getBoolean("permission_contacts_asked", false)
						&& !fragment.getActivity().shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS"))
				{
					// denied!
				}
				else
				{
					// first request
					AlertDialog.Builder message = new AlertDialog.Builder(fragment.getContext());
					// Clicking the button and dismissing the dialog both lead to
					// requestContactsPermission, so any way of closing it requests.
					message.setTitle(R.string.permission_dialog_contacts_title).setMessage(R.string.permission_dialog_contacts_message1).setPositiveButton(R.string.next,
							new ContactsPermissionClickListener(fragment));

					AlertDialog dlg = message.create();
					dlg.setOnDismissListener(new ContactsPermissionDismissListener(fragment));
					dlg.show();
				}
			}
			else
			{
				// request directly on older versions
				requestContactsPermission(fragment);
			}
		}
		else
			result = true;

		return result;
	}
	
	/**
	 * Request contact permission directly.
	 * @param fragment
	 */
	static void requestContactsPermission(Fragment fragment)
	{
		// The flag is written before the request so the next check can tell a first request from a
		// lasting denial. commit() writes synchronously.
		AppSettings.getInstance().getPrefs().edit().putBoolean("permission_contacts_asked", true).commit();
		fragment.requestPermissions(new String[] { "android.permission.READ_CONTACTS" }, 1111);
	}
	
	/**
	 * Check if WRITE_EXTERNAL_STORAGE permission is granted. Request it immediately if not granted.
	 * @param fragment Fragment needed for request callback.
	 * @return
	 */
	public final static boolean checkStoragePermission(Fragment fragment)
	{
		boolean result = false;
		// Requests at once, without an explanation dialog; returns false until granted.
		if (androidx.core.content.ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			fragment.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2222);
		}
		else result = true;
		
		return result;
	}
	
	/**
	 * Check for location permission.
	 * @param fragment fragment needed for request callback
	 * @param requestCode request code identifying the operation to execute on permission is granted
	 * @return
	 */
	public final static boolean checkLocationPermission(Fragment fragment, int requestCode)
	{
		boolean result = false;
		if (androidx.core.content.ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				// When a rationale is due, the request is simply repeated. When asked before with
				// no rationale, only an info dialog is shown. Otherwise this is the first request.
				if (fragment.getActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
				{
					// first request
					requestLocationPermission(fragment, requestCode);
				}
				else if (AppSettings.getInstance().getPrefs().getBoolean("permission_location_asked", false))
				{
					// denied!
					AlertDialog.Builder message = new AlertDialog.Builder(fragment.getContext());
					message.setTitle(R.string.permission_denied_dialog_location_title).setMessage(R.string.permission_denied_dialog_location_message1)
							.setNegativeButton(R.string.cancel, new DismissClickListener());
					message.create().show();
				}
				else
					requestLocationPermission(fragment, requestCode);
			}
			else
				requestLocationPermission(fragment, requestCode);
		}
		else
			result = true;

		return result;
	}
	
	private static void requestLocationPermission(Fragment fragment, int requestCode)
	{
		AppSettings.getInstance().getPrefs().edit().putBoolean("permission_location_asked", true).commit();
		fragment.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, requestCode);
	}
}
