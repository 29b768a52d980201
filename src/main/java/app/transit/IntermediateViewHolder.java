package app.transit;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * ViewHolder pattern implementation for optimized displaying of list items
 */
public final class IntermediateViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements IntermediateBindable
{
	/** container view holding all the elements */
	private View itemView;

	/** element container */
	private View eventView;

	/** view to display progress line */
	private View progressLine;

	/** time text view */
	private TextView timeText;

	/** from / to text view */
	private TextView fromToText;

	/** extra info text label */
	private TextView descText;

	/**
	 * Rebinding the same instance (reference equality) is skipped.
	 */
	private ScheduledStop intermediate;

	/**
	 * Kept so a drawable created later in bind starts at the last value passed to setProgress.
	 */
	private float progress = 0;

	private LineProgressDrawable progressDrawable;

	/**
	 * Sets up all the views.
	 * 
	 * @param convertView
	 *           The row view.
	 */
	IntermediateViewHolder(View convertView)
	{
		super(convertView);

		// store reference to current trip view item
		this.itemView = convertView;

		// setup sub views
		this.eventView = convertView.findViewById(R.id.row_event);
		this.progressLine = this.itemView.findViewById(R.id.line_progress);
		this.timeText = (TextView) this.eventView.findViewById(R.id.tv_time);
		this.fromToText = (TextView) this.eventView.findViewById(R.id.tv_fromto);
		this.descText = (TextView) this.eventView.findViewById(R.id.tv_desc);
	}

	@Override
	public final void bind(ScheduledStop intermediate, int index)
	{
		if (this.intermediate == intermediate)
			return;

		this.intermediate = intermediate;

		// The progress line is only drawn when the route has a default point, whose colour it
		// uses. The drawable is created once per holder and then reused.
		if (this.progressLine != null && TripIntermediateAdapter.trip.getRoute().getDefaultPoint() != null)
		{
			LineProgressDrawable drawable;
			if ((drawable = this.progressDrawable) == null)
			{
				drawable = this.progressDrawable = new LineProgressDrawable(
					this.itemView.getResources(),
					TripIntermediateAdapter.trip.getRoute().getDefaultPoint().getColor());
			}

			drawable.setProgress(this.progress);
			this.progressLine.setBackgroundDrawable(drawable);
		}

		Resources res = this.itemView.getResources();

		// update background
		this.itemView.setBackgroundColor(res.getColor(R.color.filter_base));

		// remove description icon
		this.descText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// setting from / to
		if (index == 0)
		{
			this.fromToText.setText(R.string.PersonalTimetable_detail_label_from);
			this.fromToText.setVisibility(View.VISIBLE);
		}
		else if (index == TripIntermediateAdapter.intermediates.size() - 1)
		{
			this.fromToText.setText(R.string.PersonalTimetable_detail_label_to);
			this.fromToText.setVisibility(View.VISIBLE);
		}
		else
		{
			this.fromToText.setVisibility(View.GONE);
		}

		// setting name
		SpannableStringBuilder builder = TextSpans.clearBuilder(TripIntermediateAdapter.sharedText);
		TextSpans.clearBuilder(builder);
		// All rows share one static builder, so it is cleared before each row is built.
		builder.append(this.intermediate.getPoint().getName());

		// extra info
		String extraInfo = this.intermediate.getPoint().getRegion();

		// setting platform
		int start = builder.length();
		// start marks the end of the name. Only the platform and area lines that follow get the
		// grey, small styling.
		if (StringUtils.isGraphic(extraInfo))
		{
			builder.append("\n");
			builder.append(extraInfo);
		}

		// setting area name
		String area = this.intermediate.getArea().getName();
		if (StringUtils.isGraphic(area))
		{
			builder.append("\n");
			builder.append(area);
		}

		// setting extra info formatting
		int end = builder.length();
		if (end > start)
		{
			// Skips the first "\n", so the span starts on the extra text itself.
			start++;
			builder.setSpan(TextSpans.greyColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(TextSpans.smallSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// applying name + extra info
		this.descText.setText(builder);

		// setting departure time - and hiding if not available
		if (this.intermediate.getScheduledDatetime().isPresent())
		{
			TextSpans.clearBuilder(builder);
			DepartureText.appendDetail(this.itemView.getContext(), builder, this.intermediate);
			this.timeText.setText(builder);
			this.timeText.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the time column's space, so row layouts stay aligned.
			this.timeText.setVisibility(View.INVISIBLE);
			this.timeText.setText("");
		}
	}

	/**
	 * May run before bind creates the drawable. The value is kept and applied once the drawable
	 * exists.
	 */
	public final void setProgress(float progress)
	{
		this.progress = progress;

		LineProgressDrawable drawable;
		if ((drawable = this.progressDrawable) != null)
			drawable.setProgress(progress);
	}
}
