/*
 * Edits one kind of adjustment, named by the "adj_kind" argument, whose form is loaded from
 * ResourceManager. onCreate restores or creates an Adjustments object and builds the rows.
 * onCreateView puts the rows in a list and, for the "vba" kind, adds a via-location checkbox
 * header. Each item change then comes back through onAdjustmentChanged, which updates currentState
 * and refreshes the list. The Adjustments are handed back as the result on every pause and saved
 * with the instance state under the same key.
 */
package app.transit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class AdjustmentsFragment extends ResetMenuFragment implements OnAdjustmentChangedListener {
  public static final String ARGUMENT_ADJUSTMENTS = AdjustmentsFragment.class.getName() + ".ADJUSTMENTS";
  @SuppressWarnings("unused")
  private static final String LOG_TAG = AdjustmentsFragment.class.getSimpleName();
  /**
   * Package-private so ViaCheckClickListener can set it; it stays null unless the header row is
   * created.
   */
  CheckBox viaCheckBox;
  private Adjustments adjustments;
  /**
   * Map taken from adjustments in onCreate; onAdjustmentChanged keeps non-default values in it and
   * removes default ones.
   */
  private HashMap<String, Object> currentState;
  private List<AdjustmentRow> rows;
  private AdjustmentAdapter adapter;

  public AdjustmentsFragment() {
  }

  /**
   * Both values go into the argument bundle, so they are still there when the fragment is
   * re-created with the no-argument constructor.
   */
  public AdjustmentsFragment(final Adjustments adjustments, final String adj_kind) {
    Bundle args = new Bundle();
    args.putParcelable(ARGUMENT_ADJUSTMENTS, adjustments);
    args.putString("adj_kind", adj_kind);
    this.setArguments(args);
  }

  @Override
  public final void onCreate(Bundle savedState) {
    showResetButton();
    super.onCreate(savedState);
    setActionbarElevationEnabled(true);
    Bundle extras = this.getArguments();
    // Without arguments there is no form kind to load, so the screen closes.
    if (extras == null) {
      finish();
      return;
    }
    String adj_kind = extras.getString("adj_kind");
    if (adj_kind == null)
      return;
    FormScreen table_of_content;
    // A form that fails to load becomes the EMPTY screen.
    try {
      table_of_content = ResourceManager.getInstance().getAdjustment(adj_kind);
    } catch (AdjustmentLoadException e) {
      table_of_content = FormScreen.EMPTY;
    }

    // restore and build adjustments
    adjustments = null;
    // Saved state takes priority over the arguments, so edits made before re-creation are kept.
    // Defaults are built from the form only when neither holds Adjustments.
    if (savedState != null) {
      adjustments = savedState.getParcelable(ARGUMENT_ADJUSTMENTS);
    }
    if (adjustments == null) {
      adjustments = extras.getParcelable(ARGUMENT_ADJUSTMENTS);
    }
    if (adjustments == null) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      AdjustmentUtil.putDefaults(table_of_content, map);
      adjustments = new Adjustments(map);
    }
    currentState = adjustments.getAdjustments();
    // Registers this fragment as the listener on every item.
    rows = AdjustmentUtil.buildRows(getActivity(), table_of_content, currentState, this);
    // Falls back to the generic title when the form's title text is empty.
    if (table_of_content.getTitle().getText().length() > 0)
      setTitle(table_of_content.getTitle().getText());
    else
      setTitle(getString(R.string.Adjustments_label_titlebar));
      
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_adjustments, container, false);
    ListView listAdjustments = (ListView) view.findViewById(R.id.list_adjustments);
    Bundle extras = this.getArguments();
    if (extras != null) {
      String adj_kind = extras.getString("adj_kind");
      if (adj_kind.equals("vba")) {
        LinearLayout viaCheckLayout = (LinearLayout) inflater.inflate(R.layout.row_adjustment_two_lined, listAdjustments,
            false);
        viaCheckBox = (CheckBox) viaCheckLayout.findViewById(R.id.adjustment_row_chekbox);
        viaCheckBox.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) viaCheckLayout.findViewById(R.id.img_icon);
        icon.setVisibility(View.GONE);
        TextView label = (TextView) viaCheckLayout.findViewById(R.id.tv_content);
        label.setText(R.string.Adjustments_selection_via);
        TextView description = (TextView) viaCheckLayout.findViewById(R.id.tv_content_description);
        description.setText(R.string.Adjustments_selection_via_description);
        // The header takes list position 0, ahead of the adapter's rows.
        listAdjustments.addHeaderView(viaCheckLayout);

        viaCheckLayout.setOnClickListener(new ViaCheckClickListener(this));

        // The checkbox mirrors the shared preference "via_location_active", which is false when
        // unset.
        boolean viaCheckPrefChecked = AppSettings.getInstance().getPrefs().getBoolean("via_location_active", false);
        viaCheckBox.setChecked(viaCheckPrefChecked);
      }
    }

    // rows includes separator rows, so it is empty only when the form has no blocks. In that case
    // no adapter is created and adapter stays null.
    boolean isNotEmpty = rows.size() > 0;
    if (!isNotEmpty) {
      TextView emptyView = (TextView) view.findViewById(R.id.adjustments_empty_text);
      emptyView.setText(R.string.Adjustments_label_emtpy);
      emptyView.setVisibility(View.VISIBLE);
      listAdjustments.setVisibility(View.GONE);
    } else {
      listAdjustments.setVisibility(View.VISIBLE);
      adapter = new AdjustmentAdapter(getActivity(), rows);
      listAdjustments.setAdapter(adapter);
    }
    return view;
  }

  @Override
  public final void onPause() {
    // Set on every pause, so the caller gets the latest Adjustments whenever the screen goes away.
    Intent result = new Intent();
    result.putExtra(ARGUMENT_ADJUSTMENTS, adjustments);
    setResult(Activity.RESULT_OK, result);
    super.onPause();
  }

  @Override
  public final void onDestroyView() {
    // Clearing it stops onAdjustmentChanged from notifying an adapter whose list view is gone.
    adapter = null;
    super.onDestroyView();
  }

  @Override
  protected final void onReset() {
    super.onReset();
    // Each reset calls setValue and then onAdjustmentChanged, which removes the key from
    // currentState. Rows without a detail are skipped.
    for (AdjustmentRow row : rows) {
      AdjustmentItem item = row.getDetail();
      if (item != null) {
        item.reset();
      }
    }

    if (viaCheckBox != null) {
      viaCheckBox.setChecked(false);
      SharedPreferences.Editor editor = AppSettings.getInstance().getPrefs().edit();
      editor.putBoolean("via_location_active", false);
      // commit writes synchronously, so the preference is stored before the method returns.
      editor.commit();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle instanceState) {
    super.onSaveInstanceState(instanceState);
    instanceState.putParcelable(ARGUMENT_ADJUSTMENTS, adjustments);
  }

  @Override
  public final void onAdjustmentChanged(AdjustmentItem item) {
    // Resetting an item to its default deletes its key; any other value is stored under the key.
    if (item.isDefault()) {
      currentState.remove(item.getKey());
    } else {
      currentState.put(item.getKey(), item.getValue());
    }
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }
}
