/*
 * List adapter that renders each trip as one row. A row shows the first leg's scheduled departure,
 * the last leg's scheduled arrival and the trip's start-time string. Below these sits a strip of
 * route icons, one per leg, all tinted with the colour given at construction.
 */
package app.transit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.MultiDrawableLineView;

import java.util.List;

public class TripAdapter extends ArrayAdapter<Trip> {
    static { TripAdapter.class.getSimpleName(); }
    private final int layoutId;
    private LayoutInflater inflater;
    /**
     * Tint applied to every leg icon this adapter draws.
     */
    private int tint;

    public TripAdapter(final Context context, List<Trip> list, final int color) {
        super(context, R.layout.row_trip, list);
        layoutId = R.layout.row_trip;
        tint = color;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        Trip current = this.getItem(pos);

        if (view == null) {
            // With a null root the layout is inflated without parent layout params, and the attach
            // flag has no effect.
            view = inflater.inflate(layoutId, null, true);
        }

        int tintColor = tint;

        // Views are looked up again on every call because no holder is kept in the view's tag.
        TextView departTextView = (TextView) view.findViewById(R.id.personaltimetable_overview_list_row_starttime);
        TextView arriveTextView = (TextView) view.findViewById(R.id.personaltimetable_overview_list_row_destinationtime);
        TextView timeInfoView = (TextView) view.findViewById(R.id.personaltimetable_overview_list_row_duration);

        Datetime plannedDepartureTime = current.getLeg(0).getStart().getScheduledDatetime();
        // A scheduled time that is not present leaves the text view empty.
        departTextView.setText(plannedDepartureTime.isPresent() ? plannedDepartureTime.getTimeString() : null);

        Datetime plannedArriveTime = current.getLastLeg().getDestination().getScheduledDatetime();
        arriveTextView.setText(plannedArriveTime.isPresent() ? plannedArriveTime.getTimeString() : null);

        timeInfoView.setText(current.getStartTimeString());

        MultiDrawableLineView mdl = (MultiDrawableLineView)view.findViewById(R.id.personaltimetable_overview_list_row_icons);

        // Clearing first matters because a reused row still holds the previous trip's icons.
        mdl.clearDrawables();
        List<TripLeg> legs = current.getLegs();

        for(TripLeg leg: legs) {
            Drawable d = leg.getRoute().getIcon(tintColor, true);
            // Legs whose route yields no icon are skipped, so the strip can hold fewer icons than
            // the trip has legs.
            if(d != null) mdl.addDrawable(d);
        }

        return view;
    }
}
