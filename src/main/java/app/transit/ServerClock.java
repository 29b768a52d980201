package app.transit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import de.allavan.uptrade.android.core.EosApplication;

/**
 * Keeps the offset between server time and local time and provides the current
 * server time as well as app and device information.
 */
public class ServerClock
{
	private final static String TAG = ServerClock.class.getSimpleName();
	private static ServerClock instance;
	private ServerList session = null;

	private long offsetSeconds = 0;
	private SharedPreferences preferences;
	private String cachedId;

	/**
	 * init() must run first, because getInstance() returns null until then.
	 */
	private ServerClock()
	{
		EosApplication context = EosApplication.getInstance();
		EosApplication.getAppCore();
		// load offset from persistent store
		this.preferences = context.getSharedPreferences(DresdenConfig.getPreferencesName(), Context.MODE_PRIVATE);
		// The offset survives restarts through SharedPreferences.
		this.offsetSeconds = loadOffset();
	}

	public static void init()
	{
		instance = new ServerClock();
	}

	public static ServerClock getInstance()
	{
		return instance;
	}

	/**
	 * Return current installed app version
	 * @return
	 */
	public static String getAppVersion()
	{
		String version = null;
		try
		{
			EosApplication context = EosApplication.getInstance();
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
					0);
			version = packageInfo.versionName;
		}
		catch (Exception e)
		{
		}
		// Null if the package info cannot be read.
		return version;
	}

	/**
	 * Return current operation system version
	 * @return
	 */
	public static String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * Return device manufacturer
	 * @return
	 */
	public static String getManufacturer()
	{
		return Build.MANUFACTURER;
	}

	/**
	 * Return device model
	 * @return
	 */
	public static String getModel()
	{
		return Build.MODEL;
	}

	/**
	 * Return the installation id
	 * @return
	 */
	public static String getDeviceName()
	{
		return InstallationId.getInstallationId();
	}

	/**
	 * Create a new id, remember it and return it.
	 * @return
	 */
	public final String getCachedId()
	{
		UuidProvider provider = UuidProvider.getInstance();
		cachedId = provider.newUuid().toString();
		return cachedId;
	}

	public final void setServerTime(long serverTime)
	{
		long now = System.currentTimeMillis();
		// Only whole seconds are kept and division truncates toward zero, so 2999 ms becomes 2 s
		// and -1500 ms becomes -1 s.
		this.offsetSeconds = (serverTime - now) / 1000L;
		try
		{
			// Storage failures are ignored; the in-memory offset still applies.
			preferences.edit().putLong("serverOffset", this.offsetSeconds).commit();
		}
		catch (Exception e)
		{
		}
	}

	public final long currentServerTime()
	{
		long now = System.currentTimeMillis();
		// An offset of -2 s turns a local time of 10000 ms into 8000 ms.
		return now + (this.offsetSeconds * 1000L);
	}
	
	public final long loadOffset()
	{
		long result = 0;
		try
		{
			result = preferences.getLong("serverOffset", 0);
		}
		catch (Exception e)
		{
		}
		return result;
	}
	
	/**
	 * Create and start a new session.
	 */
	public final void startSession()
	{
		// Replaces any previous session and refreshes the new one at once.
		this.session = new ServerList();
		this.session.refresh();
	}
	
	public final ServerList getSession()
	{
		return this.session;
	}
}
