/*
 * Feeds a list of TripSegment departures into a RecyclerView, inflating one row layout per holder
 * and passing each item to holders that implement DepartureBindable. The constructor also fills
 * static fields that the holders and their click listeners read while binding.
 */
package app.transit;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.notification.NotificationScheduler;

import java.util.List;

public class DepartureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = DepartureAdapter.class.getSimpleName();
    static final SpannableStringBuilder EMPTY_TEXT = new SpannableStringBuilder();

    private List<TripSegment> departures;

    private TextSpanRenderer lineStyler = null;

    static DepartureFilter settings;
    static NotificationScheduler notifications;
    static IconRenderer iconCache;

    private final DepartureListener listener;

    public DepartureAdapter(
        final Context context,
        final List<TripSegment> departures,
        DepartureFilter settings,
        DepartureListener listener
    ) {
        // These static fields are overwritten by every new adapter, so all rows, including those
        // of an earlier adapter, use the filter, scheduler and icon renderer of the most recent
        // one.
        DepartureAdapter.settings = settings;
        notifications = NotificationScheduler.getInstance(context.getApplicationContext());
        iconCache = new IconRenderer(context);
        this.departures = departures;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v =
            LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_departure, viewGroup, false);
        return new DepartureViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TripSegment departure = departures.get(position);
        // Holders that do not implement DepartureBindable are left unbound.
        if (holder instanceof DepartureBindable) {
            ((DepartureBindable) holder).bind(departure);
        }
    }

    @Override
    public final int getItemCount() {
        // A null list is shown as empty rather than failing.
        if (departures != null) {
            return departures.size();
        } else {
            return 0;
        }
    }

}
