/*
 * Compares strings so that embedded numbers order by value rather than by character. nextChunk
 * splits each string into runs of only digits or only non-digits, and compareNatural compares the
 * runs pairwise. Digit runs compare by length, then digit by digit, while other runs use
 * String.compareTo. getInstance hands out one shared comparator that is created on first use.
 */
package app.transit;

import java.util.Comparator;

public final class NaturalOrderComparator implements Comparator {
  // digit runs are compared by length first, then digit by digit
  public static final int compareNatural(String a, String b) {
    int ia = 0, ib = 0;
    char ca, cb;
    String ca0, cb0;
    int la = a.length(), lb = b.length();
    int result;

    // Stops as soon as either string runs out. For example, comparing "a9" with "a10", the chunks
    // "a" and "a" tie, then "9" against "10" gives a length difference of -1, so "a9" sorts first.
    while (ia < la && ib < lb) {
      ca = a.charAt(ia);
      ca0 = nextChunk(a, ia);
      ia += ca0.length();

      cb = b.charAt(ib);
      cb0 = nextChunk(b, ib);
      ib += cb0.length();

      if (isDigit(ca) && isDigit(cb)) {
        // Because length is compared first, leading zeros count: "007" sorts after "10".
        result = ca0.length() - cb0.length();
        if (result == 0) {
          for (int i = 0; i < ca0.length(); i++) {
            result = ca0.charAt(i) - cb0.charAt(i);
            if (result != 0) {
              return result;
            }
          }
        }
        if (result != 0) {
          return result;
        }
      } else {
        result = ca0.compareTo(cb0);
        if (result != 0) {
          return result;
        }
      }
    }

    // Reached only when every compared chunk pair tied. For example, "x1" against "x1y" gives 2 -
    // 3 = -1.
    return la - lb;
  }

  private static final boolean isDigit(char ch) {
    // Accepts only the ASCII codes for '0' through '9', not other Unicode digits.
    return ch >= 48 && ch <= 57;
  }

  /**
   * Requires position < string.length(). The returned chunk always has at least one character, so
   * the caller's index always advances.
   */
  private static final String nextChunk(String string, int position) {
    final StringBuilder chunk = new StringBuilder();

    {
      final char ch = string.charAt(position);
      chunk.append(ch);
      ++position;
    }

    if (isDigit(chunk.charAt(0))) {
      while (position < string.length()) {
        final char ch = string.charAt(position);
        if (!isDigit(ch)) {
          break;
        }
        chunk.append(ch);
        ++position;
      }
    } else {
      while (position < string.length()) {
        final char ch = string.charAt(position);
        if (isDigit(ch)) {
          break;
        }
        chunk.append(ch);
        ++position;
      }
    }

    return chunk.toString();
  }

  public final int compare(final Object obja, final Object objb) {
    // Non-String arguments throw ClassCastException.
    final String a = (String) obja;
    final String b = (String) objb;
    return compareNatural(a, b);
  }

  public static NaturalOrderComparator getInstance() {
    NaturalOrderComparator instance;
    if ((instance = NaturalOrderComparator.instance) == null) {
      instance = new NaturalOrderComparator();
      NaturalOrderComparator.instance = instance;
    }
    return instance;
  }

  private static NaturalOrderComparator instance;
}
