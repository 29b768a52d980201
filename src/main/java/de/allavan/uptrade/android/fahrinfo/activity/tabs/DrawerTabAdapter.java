/*
 * List adapter for the navigation drawer that renders one row per Tab with an icon, a title and a
 * background. Title and icon come from TabRegistry's resource lookups, and the row whose tab name
 * equals selectedTabId gets the active icon and the selected colour. The tab list is shared with
 * MainTabActivity, which refills it in place and then calls notifyDataSetChanged.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public class DrawerTabAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = DrawerTabAdapter.class.getSimpleName();
    private final Context context;
    private final int layoutResId;
    /**
     * Same list instance that MainTabActivity.refreshTabs clears and refills, so changes show up
     * after notifyDataSetChanged.
     */
    private List<Tab> tabs;
    /**
     * Null until a tab is selected, and while it is null no row is highlighted.
     */
    private String selectedTabId = null;

    @Override
    public Object getItem(int position) {
        return getTab(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, since the adapter keeps no stable id per tab.
        return position;
    }

    public DrawerTabAdapter(Context context, List<Tab> objects) {
        this.context = context;
        this.layoutResId = R.layout.row_drawer;
        this.tabs = objects;
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    private Tab getTab(int position) {
        return this.tabs.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A recycled row is reused and only its contents are rebound below.
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(layoutResId, parent, false);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.img_icon);
        TextView textView = (TextView) view.findViewById(R.id.tv_text);

        final Tab tab = getTab(position);
        final String title = TabRegistry.getTabTitle(this.context, tab);
        // equals against a null selectedTabId is false, so no row matches before the first
        // selection.
        final boolean highlighted = tab.name.equals(this.selectedTabId);

        // image
        {
            final int icon = TabRegistry.getTabIcon(this.context, tab, highlighted);
            Drawable drawable = null;
            // 0 means the lookup found no drawable; the null drawable then clears any icon left on
            // a recycled row.
            if (icon != 0) {
                drawable = this.context.getResources().getDrawable(icon);
            }
            imageView.setImageDrawable(drawable);
        }
        // text
        {
            // Falls back to the raw tab name, for example "monitor", when no title resource is
            // found.
            textView.setText(title != null ? title : tab.name);
        }
        // background highlight
        if (highlighted) {
            // Both branches set a background because a recycled row may still carry the highlight
            // of the row it showed before.
            view.setBackgroundColor(context.getResources().getColor(R.color.list_selected));
        } else {
            view.setBackgroundResource(R.drawable.list_selector);
        }

        return view;
    }

    /**
     * Only stores the id; the caller must call notifyDataSetChanged to redraw, as
     * MainTabAdapter.onTabChanged does.
     */
    public final void setSelectedTabId(String selectedTabId) {
        this.selectedTabId = selectedTabId;
    }
}
