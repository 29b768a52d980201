package app.transit;

/**
 * Extends StarterHost, so a dialog can itself be the target of start calls.
 */
public interface TitledDialog extends StarterHost {
  int startFragment(androidx.fragment.app.f fragment);

  androidx.fragment.app.f getOwner();

  CharSequence getTitle();

  CharSequence getDefaultTitle();

  void show2(androidx.fragment.app.at fragmentManager, String tag);

  void setCallback(ChoiceCallback callback);
}
