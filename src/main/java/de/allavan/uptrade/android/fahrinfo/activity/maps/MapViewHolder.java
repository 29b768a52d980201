package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.AdjustmentLoadException;
import app.transit.AppLog;
import app.transit.ManifestResource;
import app.transit.MapDescriptor;
import app.transit.ResourceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class MapViewHolder extends RecyclerView.ViewHolder implements MapItemBinder {

    private TextView headerView;
    private TextView downloadedView;
    private TextView validView;
    private TextView copyrightView;
    private ImageView thumbView;
    private DateFormat dateFormat;
    MapDescriptor map;
    private ResourceManager mapManager;

    MapViewHolder(View itemView) {
        super(itemView);
        this.thumbView = itemView.findViewById(R.id.img_thumb);
        this.headerView = itemView.findViewById(R.id.tv_header);
        this.downloadedView = itemView.findViewById(R.id.tv_downloaded);
        this.validView = itemView.findViewById(R.id.tv_valid);
        this.copyrightView = itemView.findViewById(R.id.tv_copyright);
        // Default-locale date format, created once per holder.
        dateFormat = SimpleDateFormat.getDateInstance();
        mapManager = ResourceManager.getInstance();
    }

    @Override
    public final void bind(MapClickListener listener, MapDescriptor map) {
        this.map = map;

        boolean isCached = false;
        // -1 marks an unknown size and is shown as "?". Sizes are whole KiB by integer division,
        // so 2,500,000 bytes shows as 2441.
        int size = -1;
        try {
            ManifestResource resource = mapManager.getEntry(map.getResourceKey());
            isCached = mapManager.isEntryCached(resource);
            size = resource.getSize() / 1024;
        } catch (AdjustmentLoadException e) {
            AppLog.warn(MapListAdapter.TAG, e);
        }

        // Set the thumbnail image.
        Bitmap thumbnail = mapManager.getBitmap(this.map.getThumbnailKey());
        if (thumbnail != null) {
            thumbView.setImageBitmap(thumbnail);
        } else {
            thumbView.setImageResource(R.drawable.icon_maps_no_thumb);
        }

        // Set texts
        headerView.setText(this.map.getTitle());

        String validFrom = itemView.getContext().getString(R.string.Maps_label_validfrom, dateFormat.format(this.map.getValidFrom()));
        validView.setText(validFrom);

        String issuer = itemView.getContext().getString(R.string.Maps_label_issuer) + this.map.getIssuer();
        copyrightView.setText(issuer);

        // Set to downloaded / not downloaded
        int status = isCached ? R.string.Maps_label_downloaded : R.string.Maps_label_notdownloaded;

        int color =
                isCached ? itemView.getContext().getResources().getColor(R.color.maps_downloaded) :
                        itemView.getContext().getResources().getColor(R.color.maps_not_downloaded);
        // The argument is either an Integer or the string "?", so the status strings need a
        // placeholder that accepts both, such as %s.
        String text = String.format(itemView.getContext().getString(status), (size >= 0 ? size : "?"));
        downloadedView.setText(text);
        downloadedView.setTextColor(color);

        // A new listener is made on each bind; it reads the holder's current map when clicked.
        itemView.setOnClickListener(new RowClickListener(this, listener));
    }
}
