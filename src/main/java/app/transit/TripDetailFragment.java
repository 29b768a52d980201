/*
 * Shows one trip of an itinerary: a header with title, start time, fare or fares button and a map
 * button, above a list of the trip's legs. bindHeader fills both; it runs from onCreateView, and
 * from updateTrip when the fragment is resumed. The trip is fetched by index on first use and
 * cached until updateTrip clears it. Clicking a leg opens its reports or the route map, clicking a
 * stop opens station info, and the fares button opens the fare screen. The options menu shares the
 * trip as text or creates a calendar event.
 */
package app.transit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

/**
 * Shows one trip of the itinerary, chosen by tripIndex. It only works inside a TripPagerFragment
 * (see attachCallback), and that parent supplies the itinerary again after a state restore.
 */
public class TripDetailFragment extends ItineraryFragment implements View.OnClickListener, AbsListView.OnScrollListener,
	ComponentClickListener, OnCalculationsFinishedListener
{
	/**
	 * Log tag for failed calendar and share intents.
	 */
	private static String	TAG	= TripDetailFragment.class.getSimpleName();

	/** list view */
	private ListView	listView;

	/** header view */
	private View			headerView;

	private TextView		durationText;

	/**
	 * Map button. bindHeader makes it visible once any leg has a non-empty geo path, and its click
	 * builds the map page.
	 */
	private ImageView	pathImage;

	/**
	 * Fare label. It is hidden when the trip has tickets, since the fares button then takes its
	 * place.
	 */
	private TextView		fareText;

	private Button		faresButton;

	/** list adapter */
	private TripComponentAdapter	intermediateAdapter;

	/**
	 * Parent pager, set in attachCallback. It is used for the page title and for re-reading the
	 * itinerary on restore.
	 */
	private TripPagerFragment			parentPager;

	/** index of displayed trip inside the itinerary */
	private int	tripIndex;

	/** current scroll position */
	private int	scrollX	= 0, scrollY = 0;

	/**
	 * Set false by disableOptionsMenu and kept across state saves. When false the menu is not
	 * inflated, and only dispatched item calls act.
	 */
	private boolean	showOptionsMenu	= true;

	private Dialog	progressDialog	= null;

	/**
	 * Cache filled by getTrip and cleared by updateTrip, so the next read uses the new index.
	 */
	private Trip				trip		= null;

	/**
	 * Pending calculation. cancelCalculation cancels it and onCalculationsFinished clears it.
	 */
	private CalculationTask	loadTask	= null;

	// -----------------------------------------------------------
	// BaseFragment implementation
	// -----------------------------------------------------------

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Restored state is read before the itinerary check below, which depends on it.
		super.onCreate(savedInstanceState);

		// Lets the platform call onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);

		// The trip index and menu flag come back from the keys written in onSaveInstanceState(Bundle). The itinerary
		// is not in the bundle and is taken from the parent pager instead.
		if (savedInstanceState != null)
		{
			// Keys match those written in onSaveInstanceState.
			if (savedInstanceState.containsKey("bundledTripIndex"))
			{
				tripIndex = savedInstanceState.getInt("bundledTripIndex");
			}
			if (savedInstanceState.containsKey("showOptionsMenu"))
			{
				showOptionsMenu = savedInstanceState.getBoolean("showOptionsMenu");
			}

			// Needs parentPager to be set already by attachCallback.
			setTimetable(parentPager.getTimetable(), false);
		}

		// Without an itinerary getTrip cannot resolve, so the fragment closes itself instead of
		// binding.
		if (getTimetable() == null)
		{
			// no itinerary available
			finish();
		}
	}

	/**
	 * Looks the trip up at tripIndex on first call and returns the cached one after that.
	 */
	private Trip getTrip()
	{
		if (this.trip == null)
		{
			this.trip = getTimetable().getEntry(tripIndex);
		}
		return this.trip;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_timetable_detail, container, false);

		listView = (ListView) rootView.findViewById(R.id.listview);
		// Inflated against the list so it gets list layout params, but not attached; bindHeader
		// adds it as the list header.
		headerView = inflater.inflate(R.layout.header_trip_detail, this.listView, false);

		// initialize header
		durationText = (TextView) headerView.findViewById(R.id.tv_duration);
		pathImage = (ImageView) headerView.findViewById(R.id.img_path);
		fareText = (TextView) headerView.findViewById(R.id.tv_fare);
		faresButton = (Button) headerView.findViewById(R.id.btn_fares);

		// Binds the header and also builds the list adapter, so the list is filled here.
		bindHeader();

		return rootView;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Read back in onCreate; the itinerary itself comes from the parent pager, not the bundle.
		outState.putInt("bundledTripIndex", tripIndex);
		outState.putBoolean("showOptionsMenu", showOptionsMenu);

		outState.putInt("bundledScrollX", scrollX);
		outState.putInt("bundledScrollY", scrollY);
	}

	@Override
	protected final void attachCallback()
	{
		super.attachCallback();
		androidx.fragment.app.Fragment parent = this.getParentFragment();
		// A parent of any other type fails here at once, instead of a NullPointerException on
		// parentPager later.
		if (!(parent instanceof TripPagerFragment))
			throw new RuntimeException();

		// Needed by updateTitle and by onCreate on restore.
		this.parentPager = (TripPagerFragment) parent;
	}

	@Override
	protected final void updateTitle(CharSequence title)
	{
		// only the fragment of the current page updates the title
		if (this.tripIndex == this.parentPager.currentPage)
			this.parentPager.setTitle(title);
	}

	/**
	 * Changes the displayed trip index and binds data of that trip to UI.
	 * 
	 * @param timetable
	 *           The new itinerary this trip belongs to.
	 * @param tripIndex
	 *           New trip index.
	 */
	protected final void updateTrip(Itinerary timetable, int tripIndex)
	{
		// The timetable is set first because the index check and getTrip below read it.
		setTimetable(timetable, false);

		this.tripIndex = tripIndex;
		// Drops the cached trip so the next getTrip picks the new index.
		this.trip = null;

		// bindHeader needs the header views. When the fragment is not resumed, the header is bound
		// later.
		if (isResumed())
		{
			bindHeader();
		}

		// An index at or past the entry count throws; for example, with 3 entries index 3 throws.
		if (tripIndex >= getTimetable().getEntryCount())
		{
			String message = "trip index not found: " + tripIndex;
			throw new RuntimeException(message);
		}
		else
		{
			// The adapter is null before the first bind and after onDestroyView.
			if (this.intermediateAdapter != null)
				this.intermediateAdapter.notifyDataSetChanged();
		}
	}

	private void bindHeader()
	{
		Trip trip = getTrip();

		// title handling
		String title;
		// A lone walking leg gets the foot-route title; otherwise the label is followed by the
		// 1-based trip number, so index 0 shows 1.
		if (trip.isSingleWalkingLeg())
		{
			title = getResources().getString(R.string.PersonalTimetable_detail_label_footroute);
		}
		else
		{
			title = getResources().getString(R.string.PersonalTimetable_detail_label_run) + " " + (this.tripIndex + 1);
		}
		this.setTitle(title);

		// handle button
		faresButton.setOnClickListener(this);

		// handle path image
		pathImage.setOnClickListener(this);

		// duration text
		durationText.setText(getString(
			R.string.trip_detail_duration,
			new Object[] { trip.getStartTimeString() }));

		// fare text / button
		if (trip.hasDefaultTicket())
		{
			// The mobile fare is shown when the ticket has one, otherwise the regular fare.
			Ticket ticket = trip.getDefaultTicket();
			fareText.setText(Ticket.formatCurrency(ticket.hasMobileFare() ? ticket.getMobileFare() : ticket
				.getFare()));
		}
		else
		{
			fareText.setText(R.string.personaltimetable_detail_no_tariffinfo);
		}

		// When tickets exist, only the button shows. Otherwise the fare label shows, except for a
		// lone walking leg.
		if (trip.hasTickets())
		{
			this.fareText.setVisibility(View.GONE);
			this.faresButton.setVisibility(View.VISIBLE);
		}
		else
		{
			this.fareText.setVisibility(trip.isSingleWalkingLeg() ? View.GONE : View.VISIBLE);
			this.faresButton.setVisibility(View.GONE);
		}

		// The button is shown as soon as one leg has a route with a valid path holding at least
		// one point; the loop stops there.
		if (trip.hasLegs())
		{
			for (TripLeg leg : trip.getLegs())
			{
				if (leg.getRoute() != null && leg.getRoute().hasValidGeoPath()
					&& leg.getRoute().getGeoPath().getPath() != null
					&& leg.getRoute().getGeoPath().getPath().size() > 0)
				{
					this.pathImage.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

		// initializing intermediate list
		listView.addHeaderView(this.headerView);
		// The adapter gets this fragment as click listener so onComponentClick and onClick receive
		// its events.
		intermediateAdapter = new TripComponentAdapter(getActivity(), trip.getLegs());
		intermediateAdapter.setClickListener(this);
		intermediateAdapter.listener = this;
		listView.setAdapter(intermediateAdapter);
		listView.setOnScrollListener(this);
		// Reapplies the offsets tracked by onScroll.
		listView.scrollTo(scrollX, scrollY);
	}

	@Override
	public final void onDetach()
	{

		// Cancels any pending calculation before detaching, so its completion cannot reach this
		// fragment.
		cancelCalculation();

		super.onDetach();
	}

	@Override
	public final void onDestroyView()
	{

		// Listeners are cleared and references dropped so the destroyed views and adapter no
		// longer hold this fragment.
		if (faresButton != null)
		{
			faresButton.setOnClickListener(null);
			faresButton = null;
		}

		if (pathImage != null)
		{
			pathImage.setOnClickListener(null);
			pathImage = null;
		}

		if (intermediateAdapter != null)
		{
			intermediateAdapter.setClickListener(null);
			intermediateAdapter = null;
		}

		super.onDestroyView();
	}

	@Override
	public final void onComponentClick(TripLeg leg)
	{
		// Legs with reports or stops open the leg screen; the rest go straight to the route map of
		// the parent fragment.
		if (TripComponentFragment.hasReports(leg))
		{
			startFragment(new TripComponentFragment(leg));
		}
		else
		{
			showRouteMap(leg, this.getParentFragment());
		}
	}

	// -----------------------------------------------------------
	// Other
	// -----------------------------------------------------------

	@Override
	public void onClick(View v)
	{
		// List rows for stops carry their Platform as tag; that case is checked last.
		Object tag = v.getTag();

		if (v == this.faresButton)
		{
			this.getTrip();
			openFares();
		}
		else if (v == this.pathImage)
		{
			Trip trip = this.getTrip();
			SurroundingSettings settings = new SurroundingSettings().reset();
			settings.setQuery(getActivity().getString(R.string.PersonalTimetable_googlemaps_journey_headline));
			settings.addFlag(3);

			FilterState mapstate = new FilterState();
			mapstate.setEnabled("oepnv", true);
			settings.setMapState(mapstate);

			// i counts legs from 1. The first leg adds the start marker and the last adds the
			// flag, so with 3 legs the flag comes at i == 3.
			int i = 0;
			for (TripLeg leg : trip.getLegs())
			{
				i++;
				Leg route = leg.getRoute();
				Track geoPath = route.getGeoPath();
				GeoPoint startPoint;

				// A leg with a path draws it and starts at its first point. Without one, the start
				// stop's location is used, and no end flag is added even for the last leg.
				if (geoPath.getPath().size() > 0)
				{
					BoundsElement pathOverlay = new BoundsElement(geoPath, route.getPathColor(), true, true);
					settings.addItem(pathOverlay);
					startPoint = geoPath.getFirstPoint();
					if (i == trip.getLegs().size())
					{
						// Final destination.
						GeometryStyledElement marker = new GeometryStyledElement(geoPath.getLastPoint(),
							R.drawable.ic_flag);
						marker.reset();
						settings.addItem(marker);
					}
				}
				else
				{
					startPoint = leg.getStart().getPoint().getLocation();
				}

				if (i == 1)
				{
					// Starting point.
					GeometryStyledElement marker = new GeometryStyledElement(startPoint, R.drawable.ic_place);
					marker.reset();
					settings.addItem(marker);
				}

				// A bubble is added only for destinations with a non-empty description.
				AbstractPoint place = leg.getDestination().getPoint();
				if (place.getDescription() != null && place.getDescription().length() > 0)
				{
					PointStyledElement bubble = new PointStyledElement(place, false, false);
					settings.addItem(bubble);
				}
			}

			AbstractKmAction browser = MapsHelper.createMapPage(settings);
			// The map page opens through the parent fragment's tabs, not this fragment.
			browser.attach(new TabFragmentAdapter(this.getParentFragment()));
		}
		else if (tag instanceof Platform)
		{
			// intermediate stop was clicked - open station info
			Platform point = (Platform) tag;
			// The station screen reads the stop from the bundledPoint argument.
			StationInfoFragment fragment = new StationInfoFragment();

			Bundle arguments = new Bundle();
			arguments.putParcelable("bundledPoint", point);
			fragment.setArguments(arguments);

			startFragment(fragment);
		}
	}

	/**
	 * The listener is detached before cancelling so onCalculationsFinished is not called. The
	 * dialog is cancelled only when a task was pending.
	 */
	public final void cancelCalculation()
	{
		if (this.loadTask != null)
		{
			this.loadTask.detachListener();
			this.loadTask.cancel(true);
			this.loadTask = null;

			if (this.progressDialog != null)
			{
				this.progressDialog.cancel();
			}
		}
	}

	@Override
	public final void onCalculationsFinished()
	{
		// Fares open only while the progress dialog is still showing, that is, when the user
		// waited for the calculation.
		this.loadTask = null;

		if (this.progressDialog != null && this.progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
			this.openFares();
		}
	}

	private void openFares()
	{
		// The fare screen receives the current trip under its TRIP_EXTRA key.
		TripFareFragment nextFragment = new TripFareFragment();

		Bundle arguments = new Bundle();
		arguments.putParcelable(TripFareFragment.TRIP_EXTRA, this.getTrip());
		nextFragment.setArguments(arguments);

		this.startFragment(nextFragment);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		if (this.showOptionsMenu)
		{
			addOptionsMenu(menu, inflater);
		}
	}

	public static void addOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Checking for the mail item keeps the menu from being inflated twice into the same Menu
		// when several fragments add it.
		if (menu.findItem(R.id.personaltimetabledetailoptionsmenu_mail) == null)
		{
			inflater.inflate(R.menu.personaltimetable_detail_options_menu, menu);
			menu.findItem(R.id.personaltimetabledetailoptionsmenu_calendar);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// Direct selections count as not dispatched, so they are ignored while the menu is
		// disabled.
		return handleMenuItem(item, false);
	}

	public final boolean handleMenuItem(MenuItem item, boolean dispatched)
	{
		// when the options menu is disabled, only dispatched calls are handled
		if (!dispatched && !this.showOptionsMenu)
			return false;

		// Unknown items go to the base class handling.
		switch (item.getItemId())
		{
			case R.id.personaltimetabledetailoptionsmenu_mail:
				this.shareTrip();
				return true;
			case R.id.personaltimetabledetailoptionsmenu_calendar:
				this.addToCalendar();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/** adds the current trip to the calendar */
	private void addToCalendar()
	{
		// formatter
		List<TripLeg> legs = this.getTrip().getLegs();
		// Expects at least one leg, since get(0) below runs outside the try.
		PlainTextTimetableFormatter formatter = new PlainTextTimetableFormatter();
		int legCount = legs.size();

		// calculating various values to set as intent extras
		TripLeg firstLeg = legs.get(0);
		TripLeg lastLeg = legs.get(legCount - 1);
		String subject = this.getString(R.string.PersonalTimetable_detail_forward_calendar_title);
		// The title template's %start and %dest are replaced by the first leg's start name and the
		// last leg's destination name.
		subject = subject.replaceAll("%start", firstLeg.getStart().getPoint().getName());
		subject = subject.replaceAll("%dest", lastLeg.getDestination().getPoint().getName());
		String description = formatter.formatMailBody(this.getTimetable(), this.tripIndex);
		// The event spans from the first scheduled departure to the last scheduled arrival, in
		// milliseconds.
		long firstDep = firstLeg.getStart().getScheduledDatetime().getTimeMillis();
		long lastArr = lastLeg.getDestination().getScheduledDatetime().getTimeMillis();

		// preparing intent
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("title", subject);
		intent.putExtra("description", description);
		intent.putExtra("beginTime", firstDep);
		intent.putExtra("endTime", lastArr);
		intent.putExtra("allDay", false);
		intent.putExtra("eventStatus", 1);
		intent.putExtra("visibility", 0);
		intent.putExtra("transparency", 0);

		// starting intent
		try
		{
			// Any failure, such as no app handling the event intent, shows a toast and is logged
			// instead of crashing.
			this.startActivity(intent);
		}
		catch (Exception ex)
		{
			Toast.makeText(
				this.getActivity(),
				R.string.PersonalTimetable_detail_forward_calendar_error_toast,
				Toast.LENGTH_SHORT).show();

			AppLog.warn(TAG, ex);
		}
	}

	/** shares the trip info via mail */
	private void shareTrip()
	{
		// Subject and body come from the formatter; the chooser lets the user pick any
		// text-sharing app.
		Intent intent = new Intent(Intent.ACTION_SEND);
		TimetableFormatter formatter = new CodeTimetableFormatter();

		String subject;
		try
		{
			Itinerary timetable = this.getTimetable();
			subject = formatter.formatSubject(timetable);
			String mailBody = formatter.formatMailBody(timetable, this.tripIndex);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, mailBody);
			intent.setType("text/plain");

			String intentTitle = this.getActivity().getResources().getString(R.string.PersonalTimetableDetailOptionsMenu_mail_label);

			Intent chooserIntent = Intent.createChooser(intent, intentTitle);
			this.startActivity(chooserIntent);
		}
		catch (Exception ex)
		{
			// Any failure in formatting or starting the chooser ends here with a toast.
			AppLog.warn(TAG, ex);
			Toast.makeText(
				this.getActivity(),
				R.string.PersonalTimetable_detail_forward_mail_toast,
				Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Tells the fragment not to show the options menu, but still handle menu events (for use by the
	 * base fragment).
	 */
	public final void disableOptionsMenu()
	{
		this.showOptionsMenu = false;
	}

	@Override
	public final CharSequence getDefaultSubtitle()
	{
		// No subtitle for this screen.
		return null;
	}

	// -----------------------------------------------------------
	// OnScrollListener implementation
	// -----------------------------------------------------------

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Stored so onSaveInstanceState saves them and bindHeader scrolls back to them.
		this.scrollX = this.listView.getScrollX();
		this.scrollY = this.listView.getScrollY();
	}

}
