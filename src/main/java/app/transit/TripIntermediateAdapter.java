package app.transit;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

/**
 * Adapter for the intermediate stops of a trip leg.
 */
final class TripIntermediateAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>
{
	@SuppressWarnings("unused")
	private static String TAG = TripIntermediateAdapter.class.getSimpleName();

	/** Intermediate stops of the current trip leg. */
	static List<ScheduledStop> intermediates;

	/**
	 * These fields are static, so every instance shares them and IntermediateViewHolder reads them
	 * directly. Each new adapter replaces them.
	 */
	static TripLeg trip;

	/**
	 * Stop index plus a fraction. Row i shows currentPosition - i as its progress.
	 */
	private float currentPosition = 0;

	/** Reusable text object for use in creating summaries of this display. */
	final static SpannableStringBuilder sharedText = new SpannableStringBuilder();

	private long currentTime;

	private long nextRefreshTime;

	private long[] intermediateTimes;

	/**
	 * Creates an adapter for the intermediate stops of the given trip leg.
	 */
	public TripIntermediateAdapter(TripLeg component, long currentServerTime)
	{
		// copy trip data for easier access
		trip = component;
		intermediates = trip.getRoute().getSubEvents();

		if (intermediates.size() > 0)
		{
			this.currentTime = currentServerTime;
			this.intermediateTimes = new long[intermediates.size()];
			ScheduledStop[] array = new ScheduledStop[intermediates.size()];
			for (int i = 0, z = array.length; i < z; i++)
			{
				array[i] = intermediates.get(i);
			}

			// Times are sorted after extraction, so positions follow time order.
			TimeArrayUtils.interpolateTimes(array, this.intermediateTimes);
			TimeArrayUtils.spreadTimes(this.intermediateTimes);
			this.computePosition();
		}
		else
		{
			this.intermediateTimes = new long[0];
		}
	}

	/**
	 * Creates the view holder of a row.
	 * 
	 * @param parent
	 *           The parent the row view is inflated for.
	 * @param viewType
	 *           The view type of the row.
	 * @return the view holder of the new row
	 */
	@Override
	public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.row_event_intermediate, parent, false);
		IntermediateViewHolder holder = new IntermediateViewHolder(view);
		view.setTag(holder);
		this.updatePosition(holder, holder.getAdapterPosition());

		return holder;
	}

	@Override
	public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
	{
		ScheduledStop item = intermediates.get(position);
		if (holder instanceof IntermediateBindable)
			((IntermediateBindable) holder).bind(item, position);
		if (holder instanceof IntermediateViewHolder)
			this.updatePosition((IntermediateViewHolder) holder, position);
	}

	/**
	 * Returns number of intermediate stops in this adapter.
	 * 
	 * @return number of stops, <code>0</code> if there are none
	 */
	@Override
	public final int getItemCount()
	{
		return intermediates != null ? intermediates.size() : 0;
	}

	public final void setCurrentTime(long currentTime)
	{
		this.currentTime = currentTime;
		if (intermediates.size() > 0)
		{
			this.computePosition();
		}
	}

	public final void updateVisibleRows(RecyclerView listview)
	{
		int size = listview.getChildCount();
		for (int i = 0; i < size; i++)
		{
			IntermediateViewHolder pager = (IntermediateViewHolder) listview.getChildAt(i).getTag();
			int position = pager.getAdapterPosition();
			if (position != RecyclerView.NO_POSITION)
				this.updatePosition(pager, position);
		}
	}

	private void updatePosition(IntermediateViewHolder holder, int index)
	{
		// Example: with currentPosition 2.5, row 2 gets 0.5 and row 3 gets -0.5.
		holder.setProgress(this.currentPosition - index);
	}

	/**
	 * Computes the current "position" (including interpolation between stops) which determines the
	 * length of the progress line, and the time of the next refresh: <code>-1</code> for none,
	 * <code>-2</code> for the default delay.
	 */
	private void computePosition()
	{
		// No stops means no position and no refresh (-1).
		long[] times = this.intermediateTimes;
		if (times.length <= 0)
		{
			this.nextRefreshTime = -1L;
			return;
		}

		// Stop times and now are server time in milliseconds, so 30000 is a 30 s window for
		// approach and departure.
		final long now = this.currentTime;
		long previousTime = 0L;

		int i = 0;
		while (i < times.length)
		{
			long time = times[i];
			if (time >= now)
			{
				// Before the first stop: position = ((now - t0) / 30000 + 1) / 3. It is 0 at 30 s
				// before t0, 1/6 at 15 s before, and 1/3 at t0. The next refresh is due 30 s
				// before t0.
				if (i == 0)
				{
					// before the first stop
					this.currentPosition = i + ((now - time) / 30000.0F + 1.0F) * 0.33333334F;
					this.nextRefreshTime = time - 30000L;
					return;
				}
				// Between stops: position = i - 1 + fraction + 1/3. Example: times 0 and 60000
				// with now 30000 give 0.5 + 1/3 ≈ 0.83. At each stop time the position is that
				// index + 1/3.
				if (previousTime < now)
				{
					// between two stops
					this.currentPosition = i + ((float) (now - previousTime) / (time - previousTime) + 0.33333334F) - 1.0F;
					this.nextRefreshTime = -2L;
					return;
				}
			}
			i++;
			previousTime = time;
		}

		// after the last stop
		this.currentPosition = times.length - 1 + (now - previousTime) / 30000.0F * 0.6666666F + 0.33333334F;

		// After the last stop, the position grows by 2/3 over 30 s, from (n-1) + 1/3 to n. After
		// that, refreshing stops.
		if (now > previousTime + 30000L)
		{
			this.nextRefreshTime = -1L;
			return;
		}
		this.nextRefreshTime = -2L;
	}

	/** @return time of next refresh, <code>-1</code> for none, <code>-2</code> for the default delay */
	public final long getNextRefreshDelay()
	{
		// Returns an absolute server time, or -1 / -2; it is not a relative delay.
		return this.nextRefreshTime;
	}
}
