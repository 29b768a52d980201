/*
 * Starts a given fragment under a tag and returns an int.
 */
package app.transit;

public interface StarterHost {
  int start(androidx.fragment.app.Fragment dialog, String tag);
}
