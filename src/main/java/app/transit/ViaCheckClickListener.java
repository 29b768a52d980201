/*
 * Click handler for the via-location header row: it flips the "via_location_active" preference and
 * sets the fragment's checkbox to the new state, reading the stored preference rather than the
 * checkbox.
 */
package app.transit;

import android.content.SharedPreferences;
import android.view.View;

final class ViaCheckClickListener implements View.OnClickListener {
  private AdjustmentsFragment adjustmentFragment;

  ViaCheckClickListener(AdjustmentsFragment adjustmentsFragment) {
    this.adjustmentFragment = adjustmentsFragment;
  }

  @Override
  public void onClick(View v) {
    boolean viaCheckPrefChecked = AppSettings.getInstance().getPrefs().getBoolean("via_location_active", false);
    adjustmentFragment.viaCheckBox.setChecked(!viaCheckPrefChecked);
    SharedPreferences.Editor editor = AppSettings.getInstance().getPrefs().edit();
    editor.putBoolean("via_location_active", !viaCheckPrefChecked);
    // commit stores the new value synchronously.
    editor.commit();
  }
}
