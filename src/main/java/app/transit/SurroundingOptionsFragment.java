/*
 * Options screen for the surroundings map: it shows one on/off toggle per route group from the
 * TransportRegistry and writes changes into its FilterState. Each pause delivers that state back
 * as an OK result under OPTIONS_KEY, and the map fragment applies it to its map state.
 */
package app.transit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.ArrayList;
import java.util.List;

public class SurroundingOptionsFragment extends ResetMenuFragment implements OnAdjustmentChangedListener {
	public static final String OPTIONS_KEY = SurroundingOptionsFragment.class.getName() + ".OPTIONS";
	
	private FilterState options;
	private AdjustmentAdapter adapter;
	
	public static SurroundingOptionsFragment newInstance(FilterState options) {
		SurroundingOptionsFragment fragment = new SurroundingOptionsFragment();
		Bundle bdl = new Bundle();
		// The state is passed through the FilterState constructor before it goes into the
		// arguments; onCreate reads it back from there.
		bdl.putParcelable(OPTIONS_KEY, new FilterState(options));
		fragment.setArguments(bdl);
		return fragment;
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = getArguments().getParcelable(OPTIONS_KEY);
		setTitle(getString(R.string.title_fragment_surrounding_options));
		// If there are no options to show, simply abort
		if(options == null) {
			finish();
		}
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_surrounding_options, container, false);
		ListView lstOptions = (ListView) root.findViewById(R.id.list_options);
		adapter = new AdjustmentAdapter(getActivity(), buildItems());
		lstOptions.setAdapter(adapter);
		return root;
	}
	@Override
	public final void onPause() {
		Intent result = new Intent();
		// The result is delivered on every pause, not only when leaving, so the map receives the
		// latest toggles.
		result.putExtra(OPTIONS_KEY, options);
		deliverResult(Activity.RESULT_OK, result);
		super.onPause();
	}
	@Override
	public final void onDestroyView() {
		adapter = null;
		super.onDestroyView();
	}
	@Override
	public final void onDetach() {
		options = null;
		super.onDetach();
	}
	
	@Override
	public final void onAdjustmentChanged(AdjustmentItem item) {
		// The value "1" enables the item's key; any other value disables it.
		options.setEnabled(item.getKey(), "1".equals(item.getValue()));
		AdjustmentAdapter currentAdapter = adapter;
		if(currentAdapter != null) {
			// adapter is null after onDestroyView, so the list refresh is skipped then.
			currentAdapter.notifyDataSetChanged();
		}
	}
	
	private List<AdjustmentRow> buildItems() {
		List<AdjustmentRow> items = new ArrayList<AdjustmentRow>();
		items.add(new SeparatorRow(getActivity(), getString(R.string.header_surrounding_option_providers)));
		for(ErrorGroup g: TransportRegistry.getInstance().getRoutes()) {
			String key = g.getName();
			// Each toggle stores "1" or "0", and its initial value mirrors the current FilterState
			// entry for that route name.
			String value = options.isEnabled(key)? "1": "0";
			// The title resource is looked up from the parts surrounding_option and the route
			// name.
			String title = ResourceLookup.findStringResource(getActivity(), new CharSequence[] {"surrounding_option", key});
			StringAdjustmentItem item = new StringAdjustmentItem(title, null, key, "1", value, new AdjustmentChoice[] {
				new AdjustmentChoice("0", "", null),
				new AdjustmentChoice("1", "", null)
			});
			items.add(new ToggleAdjustmentRow(getActivity(), item));
			// Registering this fragment routes each toggle change to onAdjustmentChanged.
			item.registerObserver(this);
		}
		return items;
	}
}
