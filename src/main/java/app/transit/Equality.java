/*
 * Null-safe equality: two nulls are equal, and otherwise the first argument's equals decides.
 */
package app.transit;

public final class Equality {
  public static <T> boolean equal(T a, T b) {
    if (a == null) {
      return b == null;
    }
    return a.equals(b);
  }
}
