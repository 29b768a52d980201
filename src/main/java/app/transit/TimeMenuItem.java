/*
 * Shows the search time in the custom action view of the time menu item and forwards clicks to the
 * panel's onTimeClicked. onTimeChanged stores the label and icon in fields and writes them to the
 * views when they exist. bindMenuItem looks the views up and applies whatever was stored, so
 * binding and time updates can happen in either order.
 */
package app.transit;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.Date;

final class TimeMenuItem extends ActionMenuItem {

    private SearchPanel panel;

    /**
     * 0 and null mean nothing stored yet, and bindMenuItem then skips that view.
     */
    private int iconRes = 0;
    private CharSequence timeLabel = null;

    private TextView timeText;
    private ImageView timeIcon;

    TimeMenuItem(SearchPanel owner) {
        super(owner, R.id.timetable_search_time);
        this.panel = owner;
    }

    @Override
    protected final void bindMenuItem(MenuItem item) {
        super.bindMenuItem(item);
        View view = item.getActionView();
        timeText = (TextView) view.findViewById(R.id.tv_time);
        timeIcon = (ImageView) view.findViewById(R.id.img_icon);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Taps on the custom view are handled by a TimeMenuClickListener that holds this item.
        view.setOnClickListener(new TimeMenuClickListener(this));

        if (timeLabel != null) {
            timeText.setText(timeLabel);
        }
        if (iconRes != 0) {
            timeIcon.setImageResource(iconRes);
        }
    }

    public final void performClick() {
        onClick();
    }

    @Override
    public final boolean onClick() {
        panel.onTimeClicked();
        return true;
    }

    @Override
    public final void onTimeChanged(boolean hasTime, long time) {
        super.onTimeChanged(hasTime, time);
        // A set time is formatted with the app's time format, otherwise the "now" string is shown;
        // the changed icon marks an explicit time.
        if (hasTime) {
            timeLabel = TimeUtils.getTimeFormat().format(new Date(time));
        } else {
            timeLabel = panel.getContext().getText(R.string.btn_now);
        }
        iconRes = hasTime ? R.drawable.ic_action_datetime_changed : R.drawable.ic_action_datetime;
        TextView labelView = timeText;
        if (labelView != null) {
            labelView.setText(timeLabel);
        }
        ImageView iconView = timeIcon;
        if (iconView != null) {
            iconView.setImageResource(iconRes);
        }
    }

}
