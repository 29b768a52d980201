/*
 * Adapts StationInfoItem rows for a list. Type 0 items render as disabled group separator rows
 * with a title. All other items render as rows with a left icon, the text and, when present, a
 * grey second line from subtext. Two view types keep recycled separator rows and content rows
 * apart, so getView can reuse a convertView of the right layout.
 */
package app.transit;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public class StationInfoAdapter extends ArrayAdapter<StationInfoItem> {

	static { StationInfoAdapter.class.getSimpleName (); }

	private final int layoutRes;
	/**
	 * One builder is shared by every content row and is passed through TextSpans.clearBuilder
	 * before each use.
	 */
	private SpannableStringBuilder textBuilder = new SpannableStringBuilder ();

	public StationInfoAdapter(final Context context,
			final List<StationInfoItem> objects) {
		super(context, R.layout.row_station_info, objects);
		this.layoutRes = R.layout.row_station_info;
	}

	@Override
	public final int getItemViewType(final int position) {
		StationInfoItem item = getItem (position);
		// Separators are view type 1 and all other items view type 0, within the two types given
		// by getViewTypeCount.
		return (item.type == 0) ? 1 : 0;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View v = convertView;
		StationInfoItem item = getItem (position);
		if (item.type == 0) {
			if (v == null) {
				v = LayoutInflater.from( getContext() ).inflate( R.layout.row_group_separator, parent, false );
			}
			((TextView)v.findViewById(R.id.tv_title)).setText (item.text);
		}
		else {
			if (v == null) {
				v = LayoutInflater.from( getContext() ).inflate( layoutRes, parent, false );
			}
			TextView tvContent = (TextView)v.findViewById( R.id.tv_content);
            tvContent.setCompoundDrawablesWithIntrinsicBounds( item.iconRes, 0, 0, 0);
            SpannableStringBuilder builder = TextSpans.clearBuilder(textBuilder);
            builder.append( item.text );
            // The subtext line is added only when StringUtils.isGraphic accepts it; otherwise the
            // row shows item.text alone.
            if (StringUtils.isGraphic(item.subtext)) {
	            builder.append( "\n" );
	            int start = builder.length();
	            builder.append( item.subtext );
	            // The grey span covers only the subtext, from start, just after the newline, to
	            // the builder's end.
	            builder.setSpan( TextSpans.greyColorSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvContent.setText( builder );
		}
		// The tag lets click handlers read the item from the row view.
		v.setTag (item);
		return v;
	}

	@Override
	public boolean isEnabled(final int position) {
		return getItem( position ).type != 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
