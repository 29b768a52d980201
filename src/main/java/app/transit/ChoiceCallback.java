package app.transit;

/**
 * DialogHelper.attachCallback looks for an implementer in the owner's t() chain or its activity.
 */
public interface ChoiceCallback {
  int start(androidx.fragment.app.f fragment, String tag);

  void addFilter(ItemFilter filter);

  void removeFilter(ItemFilter filter);

  void setTitle2(TitledDialog dialog, CharSequence title);
}
