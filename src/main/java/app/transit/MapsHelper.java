package app.transit;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class MapsHelper {
	public static final String AR_RESULT_KEY = MapsHelper.class.getName() + ".AR_RESULT";
	
	private static boolean initialized = false;
	
	/**
	 * Checks if Google Playservices are installed and the required OpenGL version
	 */
	public static boolean checkPlayServices(Activity activity, int requestPlay) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// OpenGL ES 2.0 is required
		boolean supported = info.reqGlEsVersion >= 0x20000;
		initialized = true;
		if(supported) {
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
	
			switch(resultCode) {
	        case 0: // services available
	            return true;
				
	        case 1: // services missing
	        case 2: // update required
	        case 3: // services disabled
	        	// A requestPlay of 0 suppresses the dialog. Any other value is passed on as its
	        	// request code.
	        	if(requestPlay != 0) {
					GooglePlayServicesUtil.getErrorDialog(resultCode, activity, requestPlay).show();
				}
				break;
			
			}
		}
		// Every other result code and unsupported hardware end here.
		return false;
	}
	/**
	 * Creates the page showing the surrounding map.
	 * {@link #checkPlayServices(Activity, int)} has to be called before.
	 */
	public static AbstractKmAction createMapPage(SurroundingSettings settings) {
		if(!initialized) {
			throw new IllegalStateException(MapsHelper.class.getSimpleName() + " not initialized");
		}
		return new SurroundingMapPage(settings);
	}
}
