/*
 * Caches the sub-holders and the bound leg for one TripComponentAdapter row. It also forwards taps
 * on the row's header group to the adapter's click listener.
 */
package app.transit;

import android.view.View;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

final class ComponentRowHolder implements View.OnClickListener {
  RouteHeaderHolder headerHolder;
  ItemViewHolder startHolder;
  ItemViewHolder destHolder;
  ChangeInfoHolder changeInfoHolder;

  TripLeg item;
  View view;
  private TripComponentAdapter adapter;

  ComponentRowHolder(TripComponentAdapter owner) {
    adapter = owner;
  }

  /**
   * Maps a stop code to its cached holder: 0 gives the start holder, -1 the destination holder,
   * and any other code null.
   */
  final ItemViewHolder getComponentHolder(int cmp) {
    switch (cmp) {
      case -1: return destHolder;
      case 0: return startHolder;
    }

    return null;
  }

  @Override
  public final void onClick(final View v) {
    if (v.getId() == R.id.group_header) {
      if (adapter.listener != null) {
        adapter.listener.onComponentClick(item);
      }
    }
  }
}
