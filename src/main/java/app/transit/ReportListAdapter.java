package app.transit;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

/**
 * Adapter for the reports of a trip leg.
 */
final class ReportListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>
{
	@SuppressWarnings("unused")
	private static String TAG = ReportListAdapter.class.getSimpleName();

	/**
	 * Held exactly as returned by getReports.
	 */
	private List<BaseSection> reports;

	/** Reusable text object for use in creating summaries of this display. */
	final static SpannableStringBuilder EMPTY_TEXT = new SpannableStringBuilder();

	/**
	 * Creates an adapter for the reports of the given trip leg.
	 */
	public ReportListAdapter(TripLeg component)
	{
		this.reports = component.getReports();
	}

	/**
	 * Creates the view holder of a row.
	 * 
	 * @param parent
	 *        The parent the row view is inflated for.
	 * @param viewType
	 *        The view type of the row.
	 * @return the view holder of the new row
	 */
	@Override
	public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.row_reportlist, parent, false);
		return new TitleViewHolder(view);
	}

	@Override
	public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
	{
		// Only holders implementing TitleBinder are bound. Others keep their inflated content.
		BaseSection item = this.reports.get(position);
		if (holder instanceof TitleBinder)
			((TitleBinder) holder).bind(item);
	}

	/**
	 * Returns number of reports in this adapter.
	 * 
	 * @return number of reports, <code>0</code> if there are none
	 */
	@Override
	public final int getItemCount()
	{
		// A null list counts as empty, so the fragment hides the reports label and hint.
		return this.reports != null ? this.reports.size() : 0;
	}
}
