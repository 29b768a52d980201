/*
 * List adapter that renders each leg of a trip as a row with a route header, a start stop and a
 * destination stop. Between two consecutive non-walking legs it adds a change note. Each row
 * caches its sub-holders in a ComponentRowHolder stored as the view tag, creating them on first
 * use. One SpannableStringBuilder is shared by the change note and the stop holders. Header taps
 * reach the listener field through the row holder.
 */
package app.transit;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public class TripComponentAdapter extends ArrayAdapter<TripLeg> {
    static { TripComponentAdapter.class.getSimpleName(); }
    /**
     * Shared by all rows and passed to every stop holder, so here it is run through
     * TextSpans.toEmptyBuilder before each use.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    private final int layoutId;
    private LayoutInflater inflater;
    /**
     * Set from package code; ComponentRowHolder calls it with the row's leg when the header is
     * tapped, and a null value leaves taps ignored.
     */
    ComponentClickListener listener;
    /**
     * Passed to both stop holders of each row; it is null until setClickListener is called, and
     * only rows bound afterwards receive the new value.
     */
    private View.OnClickListener clickListener;
    private final IconLoader provider;

    public TripComponentAdapter(final Context context, List<TripLeg> list) {
        super(context, R.layout.row_tripcomponent, list);
        layoutId = R.layout.row_tripcomponent;
        inflater = LayoutInflater.from(context);
        clickListener = null;
        provider = new SvgIconLoader(context);
    }

    public final void setClickListener(final View.OnClickListener clk) {
        this.clickListener = clk;
    }

    @Override public View getView(final int pos, View convertView, ViewGroup parent) {
        TripLeg item = getItem(pos);
        ComponentRowHolder row = null;

        // reuse row
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        } else {
            // A recycled view tagged with anything else gets a fresh holder below instead of a
            // cast.
            Object tag = convertView.getTag();
            if (tag instanceof ComponentRowHolder) {
                row = (ComponentRowHolder)tag;
            }
        }

        if (row == null) {
            row = new ComponentRowHolder(this);
            convertView.setTag(row);
            row.view = convertView;
        }

        item.getRoute().getName();

        // get header view holder
        RouteHeaderHolder headerHolder;

        // Sub-holders are created once per row view and reused when the view is recycled for
        // another leg.
        if (row.headerHolder == null) {
            ViewGroup headerView = (ViewGroup)row.view.findViewById(R.id.group_header);
            headerHolder = new RouteHeaderHolder(headerView);
            row.headerHolder = headerHolder;
        } else {
            headerHolder = row.headerHolder;
        }

        row.item = item;
        // row.item is set before binding, so the row holder reports this leg when the header is
        // tapped.
        headerHolder.bind(item, provider, row);

        // start
        bindComponent(row, item, 0);
        // dest
        bindComponent(row, item, -1);

        // show change info
        ChangeInfoHolder changeInfoHolder;

        if (row.changeInfoHolder == null) {
            changeInfoHolder = new ChangeInfoHolder(this);
            row.changeInfoHolder = changeInfoHolder;
            TextView view = (TextView)row.view.findViewById(R.id.tv_changeinfo);
            changeInfoHolder.changeInfoView = view;
        } else {
            changeInfoHolder = row.changeInfoHolder;
        }

        TextView changeInfoView = changeInfoHolder.changeInfoView;

        // The last leg has no following leg, so its change note is hidden.
        if (pos >= this.getCount() - 1) {
            changeInfoView.setVisibility(View.GONE);
        } else {
            TripLeg next, itm = this.getItem(pos);
            // No note is shown when either side of the change is a walk.
            if (itm.isFootpath()) {
                changeInfoView.setVisibility(View.GONE);
            } else {
                next = this.getItem(pos + 1);

                if (next.isFootpath()) {
                    changeInfoView.setVisibility(View.GONE);
                } else {
                    changeInfoView.setVisibility(View.VISIBLE);
                    SpannableStringBuilder sb = TextSpans.toEmptyBuilder(this.builder);

                    // A secured changeover adds its own line before the stay-seated or
                    // waiting-time text.
                    if (itm.isSecuredChangeover()) {
                        sb.append(getContext().getText(R.string.PersonalTimetable_detail_text_securedchangeover));
                        sb.append("\n");
                    }

                    if (itm.isDontChange()) {
                        sb.append(getContext().getText(R.string.PersonalTimetable_detail_text_dontchange));
                    } else {
                        // Minutes between this leg's arrival and the next leg's departure,
                        // truncated by integer division. For example, arrival 10:05:00 and
                        // departure 10:12:30 differ by 450000 ms, which gives 7. A next departure
                        // earlier than the arrival gives a negative count.
                        long diff = (next.getStart().getDatetime().getTimeMillis() - itm.getDestination().getDatetime().getTimeMillis()) / 1000 / 60;
                        sb.append(getContext().getString(R.string.PersonalTimetable_detail_text_changetime, String.valueOf(diff)));
                    }

                    changeInfoView.setText(sb);
                }
            }
        }

        return convertView;
    }

    /**
     * comp selects the stop and the view group: 0 binds the start stop into event_start, and -1
     * binds the destination into event_dest. The holder is built on first use and cached on the
     * row.
     */
    private void bindComponent(ComponentRowHolder holder, TripLeg item, int comp) {
        ScheduledStop stop = item.getStop(comp);
        ItemViewHolder compHolder = holder.getComponentHolder(comp);

        if (compHolder == null) {
            ViewGroup stopGroup = (ViewGroup)holder.view.findViewById((comp == 0) ? R.id.event_start : R.id.event_dest);
            compHolder = new ItemViewHolder(stopGroup);

            if (comp == 0) {
                holder.startHolder = compHolder;
            } else {
                holder.destHolder = compHolder;
            }
        }

        compHolder.bind(stop, comp, builder, clickListener);
    }
}
