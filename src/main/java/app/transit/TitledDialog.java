package app.transit;

/**
 * A dialog contract used by DialogHelper. getOwner anchors the search for a callback, and an own
 * title takes precedence over default titles found along the target chain.
 */
public interface TitledDialog extends StarterHost {
  int startFragment(androidx.fragment.app.Fragment fragment);

  androidx.fragment.app.Fragment getOwner();

  CharSequence getTitle();

  CharSequence getDefaultTitle();

  void show2(androidx.fragment.app.FragmentTransaction fragmentManager, String tag);

  void setCallback(ChoiceCallback callback);
}
