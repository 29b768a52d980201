/*
 * Shows details for one station: a header with its distinct line icons, an accessibility note and
 * a bike-and-ride line, followed by a list of actions. The station arrives in the fragment
 * arguments and is read in onCreate. Without it the fragment finishes, and onCreateView returns no
 * view. The action list holds a group title plus entries for elevator info and the surroundings
 * map, each added when the station supports it. A click on the surroundings entry opens a map page
 * with the station added as an element.
 */
package app.transit;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.MultiDrawableLineView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StationInfoFragment
	extends BaseFragment
	implements AdapterView.OnItemClickListener {

	static { StationInfoFragment.class.getSimpleName (); }

	private Platform point;

	public StationInfoFragment() {
		// public default ctor
	}
	/**
	 * The station is stored under "bundledPoint" and read back as a Platform in onCreate(Bundle).
	 */
	public StationInfoFragment( Station point ) {
		// onCreate casts the stored value to Platform, so the Station passed here must be a
		// Platform at runtime.
		Bundle args = new Bundle();
		args.putParcelable( "bundledPoint", point );
		this.setArguments(args);
	}

	@Override
	public final void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		Bundle args = this.getArguments();
		if (args != null) {
			point = (Platform) args.getParcelable( "bundledPoint" );
		}
		// Also covers missing arguments; after finish(), onCreateView checks isFinished() and
		// builds no view.
		if (point == null) {
			finish();
		}
	}

	@Override
	public final View onCreateView( final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState ) {
		if (this.isFinished ()) {
			return  null;
		}
		View v = inflater.inflate(R.layout.fragment_station_info, container, false);

		ListView listView = (ListView)v.findViewById( R.id.personaltimetable_information_listview );

		setTitle(point.getName());

		View header = inflater.inflate(R.layout.header_station_info, listView, false);

		TextView tvLabelLines = (TextView)header.findViewById(R.id.tv_group_lines);
		// Upper-cased with the German locale rather than the device default.
		tvLabelLines.setText(getString(R.string.PersonalTimetable_information_label_lines).toUpperCase(Locale.GERMAN));
		MultiDrawableLineView multiLineicons = (MultiDrawableLineView)header.findViewById( R.id.multi_lineicons );
		TextView accessibilityView = (TextView)header.findViewById( R.id.tv_h19e );
		TextView tvbAndR = (TextView)header.findViewById( R.id.tv_bandr );

		// line icons, each distinct icon once
		{
			final Platform point = this.point;
			final FragmentActivity context = getActivity ();
			final IconRenderer rendererb =
					new IconRenderer( context );
			rendererb.setFilterCallback( FilterCallback.getInstance() );

			List<Drawable> icons = new ArrayList<Drawable> ();
			List<TransitLine> lines = point.getLines();
			// Used as a set: put returns null only the first time an equal MarkerIcon is added, so
			// each distinct icon is drawn once; lines giving icons A, A and B add two drawables.
			ArrayMap<MarkerIcon, Boolean> markers = new ArrayMap<MarkerIcon, Boolean>();
			for (int i = 0, n = lines.size(); i < n; i++) {
				TransitLine line = lines.get (i);
				rendererb.setSource(line);
				MarkerIcon markerIcon = (MarkerIcon) rendererb.build();
				// Plain icons are skipped entirely and never reach the set.
				if (!markerIcon.isPlain ()) {
					if (markers.put (markerIcon, Boolean.TRUE) == null) {
						icons.add (markerIcon.getDrawable ());
					}
				}
			}
			multiLineicons.addDrawables( icons );
		}

		// Without accessibility data the row is hidden; otherwise it states whether the station is
		// accessible.
		if (point.hasAccessibility()) {
			accessibilityView.setVisibility( View.VISIBLE );
			if (point.isAccessible()) {
				accessibilityView.setText( R.string.PersonalTimetable_information_text_handicappedaccessible );
			}
			else {
				accessibilityView.setText( R.string.PersonalTimetable_information_text_nothandicappedaccessible );
			}
		}
		else {
			accessibilityView.setVisibility( View.GONE );
		}

		// A negative index hides the row; zero or more is formatted into the bike-and-ride string
		// as text.
		if (point.getIndex() >= 0) {
			tvbAndR.setText( String.format (
					getResources().getString (R.string.PersonalTimetable_information_text_bikeandride),
					Integer.toString (point.getIndex())) );
			tvbAndR.setVisibility( View.VISIBLE );
		}
		else {
			tvbAndR.setVisibility( View.GONE);
		}

		final FragmentActivity context = getActivity ();
		List<StationInfoItem> items = new ArrayList<StationInfoItem>();

		String label;
		label = getString(R.string.stationinfo_title_actions).toUpperCase (Locale.GERMAN);
		// Type 0 makes this the group title row, which the adapter shows as a disabled separator.
		items.add (new StationInfoItem( label, 0, 0));
		Resources r = this.getActivity().getResources();
		if (point.isRealtime()) {
			label = r.getString (R.string.PersonalTimetable_information_label_elevator);
			items.add (new StationInfoItem (label, R.drawable.ic_elevator, 1));
		}
		if (point.hasCoordinates()) {
			label = r.getString (R.string.PersonalTimetable_information_label_surrounding);
			items.add (new StationInfoItem( label, R.drawable.ic_tab_surrounding, 2));
		}
		// A list holding only the title means no action applies, so it is emptied rather than
		// showing a lone title.
		if (items.size() == 1) {
			items.clear ();
		}
		StationInfoAdapter actionListAdapter = new StationInfoAdapter(
				context, items);
		// The header is added before setAdapter, and it takes list position 0 ahead of the
		// adapter's rows.
		listView.addHeaderView( header );
		listView.setAdapter( actionListAdapter );
		listView.setOnItemClickListener (this);

		return v;
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState( outState );
		// Saved under "bundledPointId", while onCreate(Bundle) reads only the "bundledPoint" argument.
		outState.putString("bundledPointId", point.getId());
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		Object tag = view.getTag();
		// Reads the item from the row tag set by StationInfoAdapter; rows without such a tag are
		// ignored, and only type 2, the surroundings entry, acts.
		if (tag instanceof StationInfoItem && ((StationInfoItem)tag).type == 2) {
			final Platform point = this.point;
			final SurroundingSettings settings = new SurroundingSettings ().reset();
			settings.addFlag (3);
			settings.addItem( new PointStyledElement( point ) );
			MapsHelper.createMapPage( settings ).attach( new TabFragmentAdapter (this) );
		}
	}
}
