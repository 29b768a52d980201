package app.transit;

import androidx.fragment.app.FragmentActivity;

public final class DialogHelper {
  /**
   * Follows getParentFragment() repeatedly from the owner's getParentFragment() and uses the first ChoiceCallback found. Once the
   * chain ends, it falls back to the owner's getActivity() activity. If that is not a ChoiceCallback either,
   * it throws RuntimeException.
   */
  public static void attachCallback(TitledDialog dialog) {
    androidx.fragment.app.Fragment fragment = dialog.getOwner().getParentFragment();
    while (true) {
      if (fragment != null) {
        if (fragment instanceof ChoiceCallback) {
          dialog.setCallback((ChoiceCallback) fragment);
          break;
        }
        fragment = fragment.getParentFragment();
      } else {
        FragmentActivity activity = dialog.getOwner().getActivity();
        if ((activity instanceof ChoiceCallback)) {
          dialog.setCallback((ChoiceCallback) activity);
          break;
        } else {
          throw new RuntimeException();
        }
      }
    }
  }

  /**
   * A non-null own title always wins. Otherwise this returns the default title of the first
   * TitledDialog along the getTargetFragment() chain, or null if there is none.
   */
  public static CharSequence resolveTitle(TitledDialog dialog) {
    CharSequence title = dialog.getTitle();
    if (title == null) {
      androidx.fragment.app.Fragment fragment = dialog.getOwner().getTargetFragment();
      while (fragment != null) {
        if (fragment instanceof TitledDialog) {
          return ((TitledDialog) fragment).getDefaultTitle();
        }
        fragment = fragment.getTargetFragment();
      }
    }
    return title;
  }
}
