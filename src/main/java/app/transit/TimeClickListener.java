package app.transit;

import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.core.EosApplication;

/**
 * Each tap switches the departure time style between 0 and 1 and rebinds the shown rows.
 */
final class TimeClickListener implements View.OnClickListener {

        private DepartureViewHolder holder;

        TimeClickListener(DepartureViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            EosApplication.getAppCore();
            AppSettings settings = AppSettings.getInstance();
            SharedPreferences prefs = settings.getPrefs();
            // A stored 1 becomes 0; any other value, including a missing one, becomes 1.
            int style = prefs.getInt("Settings_departure_time_style", 0) == 1 ? 0 : 1;
            settings.setDepartureTimeStyle(style);
            // The shown rows are bound again, so their times take the new style at once.
            RecyclerView list = (RecyclerView) holder.itemView.getParent();
            for (int i = 0; i < list.getChildCount(); i++) {
                ((DepartureViewHolder) list.getChildViewHolder(list.getChildAt(i))).departure = null;
            }
            list.getAdapter().notifyDataSetChanged();
        }
    }
