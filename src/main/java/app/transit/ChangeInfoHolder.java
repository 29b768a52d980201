/*
 * Per-row holder for the change-info TextView, created lazily by TripComponentAdapter.getView.
 */
package app.transit;

import android.widget.TextView;

final class ChangeInfoHolder {
  TextView changeInfoView;

  private TripComponentAdapter adapter;

  ChangeInfoHolder(TripComponentAdapter adpt) {
    adapter = adpt;
  }
}
