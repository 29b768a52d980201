/*
 * Builds two index-aligned arrays once, at construction, and serves them to a two-line list row
 * per position. Row 0 pairs the installation title with ServerClock's device name, and rows 1
 * onwards follow the provider's sparse array in its key order. Ids the provider gains later show
 * only in a newly built adapter.
 */
package eos;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.UUID;

import app.transit.ServerClock;
import app.transit.UuidProvider;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * Lists the installation id, then every id the UuidProvider keeps, each under its title.
 */
public final class UUIDListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Both arrays have one slot more than the provider's map, for the installation row; for
     * example, two stored ids give length 3.
     */
    private final String[] titles;
    private final String[] ids;

    public UUIDListAdapter(Context context) {
        this.context = context;
        final SparseArray<UUID> uuids = UuidProvider.getInstance().getUuids();
        titles = new String[uuids.size() + 1];
        ids = new String[titles.length];
        titles[0] = context.getString(R.string.uuid_installation);
        ids[0] = ServerClock.getDeviceName();
        for (int i = 0; i < uuids.size(); i++) {
            // Each key of the map is used as a string resource id, so every key must name a string
            // resource.
            titles[i + 1] = context.getString(uuids.keyAt(i));
            ids[i + 1] = uuids.valueAt(i).toString();
        }
    }

    @Override
    public int getCount() {
        return ids.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the id string, not its title.
        return ids[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both texts are overwritten, so no values from its old
        // position remain.
        final View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(titles[position]);
        ((TextView) view.findViewById(android.R.id.text2)).setText(ids[position]);
        return view;
    }
}
