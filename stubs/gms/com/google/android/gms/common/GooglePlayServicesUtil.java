// Stand-in for Google Play services' availability check: the stand-in map needs no services, so they are always available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS in this stub; Play services checks the device and can return an error
		// code.
		return ConnectionResult.SUCCESS;
	}

	/** A dialog naming the error code, or null for SUCCESS, which needs none. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode == ConnectionResult.SUCCESS) {
			return null;
		}
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}
}
