/*
 * Holds the views of one stop row and fills them from a ScheduledStop. The row is clickable,
 * tagged with its point, only when a listener is given and the point is a Platform. isOrigin sets
 * the from/to label. The point name is followed by grey, smaller region and area lines, and the
 * time column comes from DepartureText.appendDetail. The caller's SpannableStringBuilder is
 * cleared and reused, first for the name and then for the time.
 */
package app.transit;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class ItemViewHolder {

	private static final String TAG = ItemViewHolder.class.getSimpleName();
	private View root;
	private TextView timeView;
	private TextView fromToView;
	private TextView descView;
	private View indicator;
	private float weight = 0f;
	
	private final static RelativeSizeSpan smallSpan = new RelativeSizeSpan(0.9f);
	
	public ItemViewHolder(View itemView) {
		root = itemView;
		timeView = (TextView) root.findViewById(R.id.tv_time);
		fromToView = (TextView) root.findViewById(R.id.tv_fromto);
		descView = (TextView) root.findViewById(R.id.tv_desc);
		indicator = null;
	}

	/**
	 * Bind a ScheduledStop object to this ItemViewHolder.
	 */
	public final void bind(ScheduledStop stop, int isOrigin, SpannableStringBuilder stringBuilder, View.OnClickListener poiClickListener) {
		boolean setSmall = false;
		View root = this.root;
		TextView tvTime = this.timeView;
		TextView tvFromTo = fromToView;
		TextView tvDest = descView;
		
		// The tag carries the tapped point, so one shared listener can serve every row.
		if (poiClickListener != null && stop.getPoint() instanceof Platform) {
			root.setOnClickListener(poiClickListener);
			root.setTag(stop.getPoint());
			root.setBackgroundResource(R.drawable.list_selector_colored);
			tvDest.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_info, 0);
		} else {
			// Clearing the listener, clickable flag and tag undoes an earlier bind when the holder
			// is reused for a row whose point is not a Platform.
			root.setOnClickListener(null);
			root.setClickable(false);
			root.setTag(null);
			root.setBackgroundColor(root.getResources().getColor(R.color.filter_base));
			tvDest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}				
		
		// -1 labels the row as destination and 0 as origin. Any other value hides the label and
		// shrinks all the row's text with the 0.9 span.
		switch (isOrigin) {
			case -1:
				tvFromTo.setVisibility(View.VISIBLE);
				tvFromTo.setText(R.string.PersonalTimetable_detail_label_to);
				break;
			case 0:
				tvFromTo.setVisibility(View.VISIBLE);
				tvFromTo.setText(R.string.PersonalTimetable_detail_label_from);
				break;
			default:
				tvFromTo.setVisibility(View.GONE);
				setSmall = true;
				break;
		}
		
		TextSpans.clearBuilder(stringBuilder);
		stringBuilder.append(stop.getPoint().getName());
		String subtitle;
		CharSequence cs = subtitle =  stop.getPoint().getRegion();
		// i marks where the subtitle lines begin; i + 1 below skips the first newline so the grey
		// span starts at the subtitle text.
		int i = stringBuilder.length();
		if (StringUtils.isGraphic(cs)) {
			stringBuilder.append("\n");
			stringBuilder.append(subtitle);
		}
		cs = subtitle = stop.getArea().getName();
		if (StringUtils.isGraphic(cs)) {
			stringBuilder.append("\n");
			stringBuilder.append(subtitle);
		}
		int j = stringBuilder.length();
		// j > i only when a region or area line was added. For example, a 7-character name
		// followed by "\nNorth" gives i=7 and j=13, so the spans cover 8..13.
		if (j > i) {
			stringBuilder.setSpan(TextSpans.greyColorSpan,   i + 1, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stringBuilder.setSpan(TextSpans.smallSizeSpan,   i + 1, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (setSmall)
			stringBuilder.setSpan(smallSpan, 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvDest.setText(stringBuilder);

		// Without a scheduled time the view is set INVISIBLE rather than GONE, so it keeps its
		// space in the layout and rows stay aligned.
		if (stop.getScheduledDatetime().isPresent()) {
			TextSpans.clearBuilder(stringBuilder);
			DepartureText.appendDetail(root.getContext(), stringBuilder, stop);
			if (setSmall)
				stringBuilder.setSpan(smallSpan, 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
			tvTime.setText(stringBuilder);
			tvTime.setVisibility(View.VISIBLE);
		} else {
			tvTime.setVisibility(View.INVISIBLE);
			tvTime.setText("");
		}
	}	
}
