/*
 * Small static string helpers. Null inputs give null from toHex and toLowerCase, true from
 * isBlank, and false from isGraphic.
 */
package app.transit;

import android.text.TextUtils;

import java.util.Locale;

public final class StringUtils {
  public static String toHex(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    final StringBuilder builder = new StringBuilder(2 * bytes.length);
    for (byte b : bytes) {
      // Each byte becomes two uppercase hex digits, high nibble first. Masking with 240 drops sign
      // extension, so byte -1 gives "FF".
      builder.append("0123456789ABCDEF".charAt((b & 240) >> 4));
      builder.append("0123456789ABCDEF".charAt(b & 15));
    }
    return builder.toString();
  }

  public static String toLowerCase(String str) {
    if (str != null) {
      // Locale.US keeps the result the same whatever the device locale is.
      return str.toLowerCase(Locale.US);
    }
    return str;
  }

  public static boolean isBlank(String string) {
    // trim removes leading and trailing characters up to ' ', so an all-whitespace string counts
    // as blank.
    if (string == null || string.trim().length() == 0) {
      return true;
    }
    return false;
  }

  public static boolean isGraphic(CharSequence text) { return text != null && TextUtils.isGraphic(text); }
}
