/*
 * Requests one location fix from a named provider and tracks whether an update is pending. The
 * constructor registers a GPS status listener, and stop removes it once and resets the state.
 * setState unregisters location updates whenever it leaves a requesting state. Every callback is
 * empty, so a delivered location is not stored or forwarded.
 */
package app.transit;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ConcurrentModificationException;

/**
 * LocationFinder is used to find the current position of the user.
 */
public class LocationFinder implements GpsStatus.Listener, LocationListener
{
	private final static String TAG = LocationFinder.class.getSimpleName();
	
	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_GPS = 1;
	private static final int STATE_NET = 2;
	
	private LocationManager locationManager;
	private boolean requesting = false;
	/**
	 * requestLocation sets STATE_NET whatever provider it is given, and stop returns it to
	 * STATE_UNKNOWN.
	 */
	private int state = STATE_UNKNOWN;

	public LocationFinder(Context context)
	{
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.locationManager.addGpsStatusListener(this);
		this.requesting = true;
	}

	public final void stop()
	{
		setState(STATE_UNKNOWN);
		if(this.requesting)
		{
			this.requesting = false;
			this.locationManager.removeGpsStatusListener(this);
		}
	}
	
	public final int getState()
	{
		return this.state;
	}
	
	private void setState(int state)
	{
		// Setting the current state again is a no-op, so stop on an idle finder unregisters no
		// updates.
		if (state == this.state) return;
		int oldState = this.state;
		this.state = state;
		if (oldState == STATE_GPS || oldState == STATE_NET)
		{
			this.locationManager.removeUpdates(this);
		}
		
		if (this.state != state)
		{
			//The method setState was called while leaving state.
			throw new ConcurrentModificationException("State changed while leaving state.");
		}
		
	}
	
	public final boolean requestLocation(String provider)
	{
		boolean result = false;
		try
		{
			// A null looper delivers callbacks on the calling thread's looper. Any exception, such
			// as a missing permission or an unknown provider, is logged and yields false.
			this.locationManager.requestSingleUpdate(provider, this, null);
			setState(STATE_NET);
			result = true;
		}
		catch (Exception e)
		{
			handleError(e);
		}
		return result;
	}

	public boolean handleError(Exception e)
	{
		AppLog.warn(TAG, e);
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {}
	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onGpsStatusChanged(int event) {}
}
