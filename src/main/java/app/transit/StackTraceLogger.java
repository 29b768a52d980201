/*
 * Walks the current thread's stack, building an indented "at" line for each frame and calling
 * DateFormats.warmUpB once per frame.
 */
package app.transit;

public final class StackTraceLogger {
  public static void logStackTrace() {
    for (final StackTraceElement e : Thread.currentThread().getStackTrace()) {
      final StringBuilder builder = new StringBuilder();
      builder.append("        at ");
      builder.append(e.toString());
      DateFormats.warmUpB();
    }
  }
}
