/*
 * Offers two static calls: refresh asks the ServerClock singleton for the current server time, and
 * noop does nothing.
 */
package app.transit;

public class Maintenance {

	private static final String TAG = Maintenance.class.getSimpleName();
	private static final Object LOCK = new Object();

	/**
	 * Liest die aktuelle Serverzeit.
	 */
	public static void refresh() {

		final long time = ServerClock.getInstance().currentServerTime();

	}

	/**
	 * Tut nichts.
	 */
	public static void noop() {

	}

}
