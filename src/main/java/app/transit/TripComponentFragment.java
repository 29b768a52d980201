/*
 * Shows one trip leg as two lists: its intermediate stops with a progress line, and its reports,
 * under a route header with a map button. The leg arrives as a parcelable argument and is read
 * back in onCreateView and onClick. While the fragment is resumed, a task posted on the root view
 * keeps the progress line in step with server time. onResume starts it, each run refreshes the
 * visible rows and posts the next run, and onPause removes it.
 */
package app.transit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.DividerItemDecoration;

/**
 * Shows reports list and intermediate stations.
 */
public class TripComponentFragment extends BaseFragment implements View.OnClickListener
{
	@SuppressWarnings("unused")
	private static String TAG = TripComponentFragment.class.getSimpleName();

	/**
	 * Argument key for the leg. The class name prefix keeps it apart from other keys in the same
	 * bundle.
	 */
	private static String TRIP_KEY = TripComponentFragment.class.getName() + ".COMP";

	private RecyclerView tripList;

	private RecyclerView reportList;

	private ImageView mapButton;

	private TextView intermediateText;

	private TextView reportsText;

	private LinearLayout hintRow;

	private View headerGroup;

	private TripIntermediateAdapter intermediateAdapter;

	private ReportListAdapter reportAdapter;

	/**
	 * The platform needs a no-argument constructor when it recreates the fragment. The leg then
	 * still comes from the kept arguments.
	 */
	public TripComponentFragment()
	{
	}

	/**
	 * Shows the specified trip leg.
	 */
	public TripComponentFragment(TripLeg component)
	{
		// Arguments are kept when the fragment is recreated, so the leg is stored here and not in
		// a field.
		Bundle arguments = new Bundle();
		arguments.putParcelable(TRIP_KEY, component);
		this.setArguments(arguments);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_tripcomponent, container, false);

		this.hintRow = (LinearLayout) rootView.findViewById(R.id.row_report_hint);
		this.intermediateText = (TextView) rootView.findViewById(R.id.tv_intermediate);
		this.reportsText = (TextView) rootView.findViewById(R.id.tv_reports);

		this.tripList = (RecyclerView) rootView.findViewById(R.id.trip_list);
		this.reportList = (RecyclerView) rootView.findViewById(R.id.report_list);
		this.mapButton = (ImageView) rootView.findViewById(R.id.img_path);
		this.headerGroup = rootView.findViewById(R.id.trip_group_header);
		this.mapButton.setOnClickListener(this);

		TripLeg component = getArguments().getParcelable(TRIP_KEY);
		// The constructor stores the leg and its stops in static fields that the row holders read.
		// From this server time it computes the starting progress position and the first refresh
		// time, which scheduleRefresh later reads.
		this.intermediateAdapter = new TripIntermediateAdapter(component, ServerClock.getInstance().currentServerTime());
		this.reportAdapter = new ReportListAdapter(component);

		this.tripList.setAdapter(this.intermediateAdapter);
		this.reportList.setAdapter(this.reportAdapter);

		// One divider instance decorates both lists.
		DividerItemDecoration divider = new DividerItemDecoration(
			androidx.core.content.ContextCompat.getDrawable(this.getContext(), R.drawable.list_divider_padded_thick));
		this.tripList.addItemDecoration(divider);
		this.reportList.addItemDecoration(divider);
		this.tripList.setLayoutManager(new LinearLayoutManager(this.getContext()));
		this.reportList.setLayoutManager(new LinearLayoutManager(this.getContext()));

		this.intermediateAdapter.notifyDataSetChanged();
		this.reportAdapter.notifyDataSetChanged();

		// With no stops, the stop label and route header are hidden. Otherwise the header is bound
		// to the leg.
		if (this.tripList.getAdapter().getItemCount() == 0)
		{
			this.intermediateText.setVisibility(View.GONE);
			this.headerGroup.setVisibility(View.GONE);
		}
		else
		{
			RouteHeaderHolder holder = new RouteHeaderHolder((ViewGroup) this.headerGroup);
			holder.bind(component, new SvgIconLoader(this.getContext()), null);
		}

		// With no reports, only the hint row and label are hidden; the empty list view stays.
		if (this.reportList.getAdapter().getItemCount() == 0)
		{
			this.hintRow.setVisibility(View.GONE);
			this.reportsText.setVisibility(View.GONE);
		}

		return rootView;
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		this.scheduleRefresh();
	}

	/**
	 * Turns the adapter's next refresh time into a post delay. -1 ends the loop, -2 means 300 ms,
	 * and an absolute server time becomes its distance from now, at least 300 ms. For example, a
	 * target of now + 5000 gives 5000, and a target already passed gives 300.
	 */
	final void scheduleRefresh()
	{
		long delay = this.intermediateAdapter.getNextRefreshDelay();
		if (delay == -1L)
			return;

		if (delay != -2L)
		{
			// delay until time of refresh
			delay = Math.max(300L, delay - ServerClock.getInstance().currentServerTime());
		}
		else
		{
			// delay by default refresh time
			delay = 300L;
		}

		// Posting needs the root view, so this must run after onCreateView.
		this.getView().postDelayed(this.refreshTask, delay);
	}

	/**
	 * Each run posts itself again through scheduleRefresh. The loop ends when the delay becomes -1
	 * or onPause() removes the callback.
	 */
	private Runnable	refreshTask	= new TripComponentRefresher(this);

	@Override
	public final void onPause()
	{
		// Removed before super so no queued run fires after the pause.
		this.getView().removeCallbacks(this.refreshTask);

		super.onPause();
	}

	@Override
	public void onClick(View v)
	{
		if (v == this.mapButton)
		{
			TripLeg component = getArguments().getParcelable(TRIP_KEY);
			showRouteMap(component, this);
		}
	}

	/**
	 * The new time moves the progress position and the next refresh time. Only rows attached to
	 * the list are updated; others get the position when they are bound.
	 */
	protected final void refreshAdapters()
	{
		this.intermediateAdapter.setCurrentTime(ServerClock.getInstance().currentServerTime());
		this.intermediateAdapter.updateVisibleRows(this.tripList);
	}

	/**
	 * True when the leg has reports or intermediate stops, the two lists this fragment shows.
	 * TripDetailFragment uses it to choose between this fragment and the route map.
	 */
	public static boolean hasReports(TripLeg component)
	{
		return component.getReports().size() > 0 || component.getRoute().getSubEvents().size() > 0;
	}
}
