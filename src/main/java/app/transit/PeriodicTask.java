/*
 * A Runnable that fires just after calendar boundaries, by default the start of each minute.
 * Enabling it, and each run, asks the subclass for nextTime, rounds that up to the next boundary
 * of calendarField, and posts itself on the Handler with that delay plus periodMillis. Each run
 * then passes the time to the callback. The Handler is created with new Handler(), so construction
 * needs a thread with a Looper.
 */
package app.transit;

import android.os.Handler;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class PeriodicTask implements Runnable {
  private final TimeCallback callback;
  private final Handler handler;
  private final Calendar calendar = new GregorianCalendar();
  private boolean enabled = false;
  /**
   * Ordered from smallest to largest. scheduleAt zeroes every field below fieldIndex.
   */
  private final int[] calendarFields = { Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DATE, Calendar.MONTH, Calendar.YEAR };
  private int calendarField = Calendar.MINUTE;
  private long periodMillis = 500;
  private int fieldIndex = -1;

  /**
   * Binds the task to a Handler created on the constructing thread.
   */
  public PeriodicTask(final TimeCallback callback) { this(callback, new Handler()); }

  private PeriodicTask(final TimeCallback callback, final Handler handler) {
    this.callback = callback;
    this.handler = handler;
    setCalendarField(Calendar.MINUTE);
  }

  protected abstract long nextTime();

  public final void setEnabled(final boolean enabled) {
    // Acts only on a change, so enabling twice does not schedule a second time.
    if (this.enabled != enabled) {
      if (enabled) {
        final long time = nextTime();
        scheduleAt(time);
      } else {
        cancel();
      }
      this.enabled = enabled;
    }
  }

  private void scheduleAt(final long time) {
    // Removing any pending post first keeps at most one scheduled run of this task.
    cancel();
    calendar.setTimeInMillis(time);
    final long millis0 = calendar.getTimeInMillis();
    // For example, with time 10:15:42.300 and MINUTE: adding a minute gives 10:16:42.300, and
    // zeroing SECOND and MILLISECOND gives 10:16:00.000. The delay is then 17700 + 500 = 18200 ms.
    // The delay is measured from nextTime's value, not from the clock.
    calendar.add(calendarField, 1);
    for (int i = fieldIndex - 1; i >= 0; --i) {
      final int index = calendarFields[i];
      calendar.set(index, 0);
    }
    final long millis1 = calendar.getTimeInMillis();
    final long delay = millis1 - millis0 + periodMillis;
    handler.postDelayed(this, delay);
  }

  private void cancel() { handler.removeCallbacks(this); }

  public void run() {
    final long time = nextTime();
    scheduleAt(time);
    // Schedules the next run before notifying the callback, and passes the same time value to
    // both.
    callback.onTime(time);
  }

  private void setCalendarField(int field) {
    calendarField = field;
    // A field not found in the array leaves fieldIndex at -1, so scheduleAt zeroes nothing below
    // it.
    fieldIndex = -1;
    for (int i = 0; i < calendarFields.length; ++i) {
      if (calendarFields[i] == field) {
        fieldIndex = i;
        break;
      }
    }
  }

  static {
    PeriodicTask.class.getSimpleName();
  }
}
