/*
 * Holds four static methods with empty bodies. Calling any of them initializes the class, which
 * runs the static block that builds a SimpleDateFormat with a day-name, date, time and zone
 * pattern.
 */
package app.transit;

import java.text.SimpleDateFormat;

public final class DateFormats {
  public static final void warmUpA() {}
  public static final void warmUpB() {}
  public static final void warmUpC() {}
  public static final void reportError() {}

  static {
    new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z");
  }
}
