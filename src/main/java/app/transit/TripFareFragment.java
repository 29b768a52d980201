/*
 * Fragment that lists the fares of one trip. It reads the trip from its arguments, titles the page
 * and fills a vertical RecyclerView with a TicketAdapter over the trip's tickets. Padded dividers
 * are drawn between the rows.
 */
package app.transit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.DividerItemDecoration;

public class TripFareFragment extends BaseFragment implements FareHost {
    static { TripFareFragment.class.getSimpleName(); }
    /**
     * Argument key for the Parcelable trip, prefixed with the class name to keep it apart from
     * other extras.
     */
    public static final String TRIP_EXTRA = TripFareFragment.class.getName() + ".TRIP";

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_fare, container, false);
        Bundle bundle = getArguments();
        // Arguments must be set and must hold a trip under TRIP_EXTRA before the view is created.
        Trip trip = bundle.getParcelable(TRIP_EXTRA);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.trip_fare_recycler_view);

        setTitle(getString(R.string.PersonalTimetable_fare_label_fare));
        // The fragment passes itself as the FareHost.
        recyclerView.setAdapter(new TicketAdapter(trip.getTickets(), this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(
            ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.list_divider_padded_thick)
        ));

        recyclerView.setLayoutManager(layoutManager);

        return view;
    }
}
