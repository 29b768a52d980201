/*
 * Dialog button handler that shows the fragment's route map whichever button was pressed, so the
 * dialog only delays the route.
 */
package app.transit;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
  private TripNavigationFragment fragment;

  DialogOkListener(TripNavigationFragment f) {
    fragment = f;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    fragment.showRoute();
  }
}
