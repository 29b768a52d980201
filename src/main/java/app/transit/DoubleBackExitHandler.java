/*
 * Gates leaving the app on a back press. When close confirmation is on in AppSettings, a first
 * press shows a hint toast and returns false, and a second press within delayMillis returns true.
 * reset makes the next press show the hint again.
 */
package app.transit;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public final class DoubleBackExitHandler {
	private final Context context;
	private final int delayMillis;
	private long lastBackTime = 0;
	private AppSettings settings;

	public DoubleBackExitHandler(final Context context) {
		// The default confirmation window is 2000 ms.
		this(context, 2000);
	}

	private DoubleBackExitHandler(final Context context, final int delayMillis) {
		if (context == null) throw new NullPointerException();
		this.context = context;
		this.delayMillis = delayMillis;

		settings = AppSettings.getInstance();
	}

	/**
	 * @return false if the hint toast was shown, true otherwise.
	 */
	public final boolean handleBackPress() {
		if (settings.isCloseConfirmation()) {
			final long now = SystemClock.uptimeMillis();
			// With 2000 ms, a press at 10000 shows the toast and stores 10000. A press at 11500
			// differs by 1500 and returns true. A press at 12500 differs by 2500, so the toast
			// shows again. The true path does not update lastBackTime.
			if (now - lastBackTime > delayMillis) {
				lastBackTime = now;
				Toast.makeText(context, context.getString(R.string.double_back_click_info), Toast.LENGTH_SHORT).show();

				return false;
			}
		}
		return true;
	}

	public final void reset() {
	  // With 0, the next press shows the hint unless uptime is below delayMillis.
	  lastBackTime = 0;
	}
}
