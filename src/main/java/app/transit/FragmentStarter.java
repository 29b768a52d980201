package app.transit;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Routes start calls to the nearest StarterHost. Built with the no-arg constructor, every field
 * stays null, so resolveCode always throws StarterException.
 */
public class FragmentStarter implements ActionHost {
  private androidx.fragment.app.Fragment fragment;
  private FragmentActivity fragmentActivity;
  private Activity activity;
  private Context context;
  private int requestCode = 100;

  public FragmentStarter() {
  }

  /**
   * activity and context are the same object, the FragmentActivity returned by getActivity().
   */
  public FragmentStarter(androidx.fragment.app.Fragment fragment) {
    this.fragment = fragment;
    fragmentActivity = fragment.getActivity();
    activity = fragmentActivity;
    context = activity;
  }

  @Override
  public final int resolveCode(androidx.fragment.app.Fragment fragment) {
    if (this.fragment != null) {
      fragment.setTargetFragment(this.fragment, requestCode);
    }
    return mostSpecific().start(fragment, null);
  }

  @Override
  public final Context getContext() {
    return context;
  }

  @Override
  public final Activity getActivity() {
    return activity;
  }

  /**
   * Lookup order is the fragment itself, then its getParentFragment(), then the activity. The first that
   * implements StarterHost wins; if none does, StarterException is thrown.
   */
  private StarterHost mostSpecific() {
    if (fragment != null) {
      if (fragment instanceof StarterHost) {
        return (StarterHost) fragment;
      }
      androidx.fragment.app.Fragment fragment = this.fragment.getParentFragment();
      if (fragment instanceof StarterHost) {
        return (StarterHost) fragment;
      }
    }
    if (activity instanceof StarterHost) {
      return (StarterHost) activity;
    }
    throw new StarterException("FragmentStarter not found");
  }

  static {
    FragmentStarter.class.getSimpleName();
  }
}
