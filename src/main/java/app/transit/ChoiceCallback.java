package app.transit;

/**
 * DialogHelper.attachCallback looks for an implementer in the owner's getParentFragment() chain or its activity.
 */
public interface ChoiceCallback {
  int start(androidx.fragment.app.Fragment fragment, String tag);

  void addFilter(ItemFilter filter);

  void removeFilter(ItemFilter filter);

  void onTitleChanged(TitledDialog dialog, CharSequence title);
}
