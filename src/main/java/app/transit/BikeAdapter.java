/*
 * Binds bike items into list rows. getView reuses or inflates a row with its BikeViewHolder, fills
 * the text from a provider-specific string resource and, when enabled, shows a provider icon. The
 * holder reads showRentButtons when its row is built. After a confirmed rent tap,
 * RentConfirmListener calls rentBike, which launches the provider's link with the bike name filled
 * in.
 */
package app.transit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

/**
 * ArrayAdapter based list for bikes.
 */
public class BikeAdapter extends ArrayAdapter<TransitPoint> {
        private static final String TAG = BikeAdapter.class.getSimpleName();

        private final int rowLayout;
        /**
         * Package-visible because BikeViewHolder reads it when a row is created; recycled rows
         * keep the value they were built with.
         */
        boolean showRentButtons = false;
        private boolean showIcons = false;

        /**
         * Built for the first row bound while icons are shown, then reused for every later row
         * whatever that row's provider.
         */
        private Drawable icon;

        public BikeAdapter(Context context, List<TransitPoint> objects) {
            super(context, 0, objects);

            this.rowLayout = R.layout.row_bike;
        }


        public final void setShowRentButtons(boolean showRentButtons) {
            this.showRentButtons = showRentButtons;
        }

        public final void setShowIcons(boolean showIcons) {
            this.showIcons = showIcons;
        }

        /**
         * The pattern escapes the braces in regex style so that it matches the literal {bikeName}
         * token. A LookupException is only logged, so the user gets no feedback.
         */
        protected final void rentBike(StadtradVehicle bike) {
            final String provider = RentalStation.getProviderName(bike.getProviderCode());
            try {
                final UrlTemplateAppLink appLink = UrlTemplateAppLink.create(provider);
                final UrlTemplateAppLink rentLink = appLink.replacePlaceholder("\\{bikeName\\}", bike.getName());
                rentLink.launchOrPrompt(getContext());
            } catch (LookupException e) {
                AppLog.warn(TAG, e);
            }
        }

        /**
         * @param position    the index of the item inside the backing data
         * @param convertView the view to be reused
         * @param parent      the parent the view will be attached to when not in recycling mode
         * @return the initialized or already bound row view matching the item on {@code position}
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convertView without a BikeViewHolder tag is not reused; a new row is inflated and
            // tagged instead.
            final Object bikeViewHolderTag = (convertView == null) ? null : convertView.getTag();
            BikeViewHolder bikeViewHolder;

            if (bikeViewHolderTag instanceof BikeViewHolder) {
                bikeViewHolder = (BikeViewHolder) bikeViewHolderTag;
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
                bikeViewHolder = new BikeViewHolder(this, convertView);
                convertView.setTag(bikeViewHolder);
            }

            // Every item must be a StadtradVehicle, or this cast throws ClassCastException.
            // Storing the position lets the holder's click handler find the item this row now
            // shows.
            final StadtradVehicle bike = (StadtradVehicle) getItem(position);
            bikeViewHolder.position = position;

            final ErrorDefinition provider = bike.getProvider();
            // Without a provider the empty part leaves the generic "bikestation_vehicle_row".
            final String providerName = (provider != null) ? provider.getName() : "";
            final int id = ResourceLookup.findResourceIdMin(getContext(), "string", 1, "bikestation_vehicle_row", providerName);
            bikeViewHolder.contentText.setText(getContext().getString(id, bike.getName()));

            Drawable icon = this.icon;
            if (showIcons) {
                if (icon == null) {
                    // The asset path repeats the provider name as folder and file, so provider x
                    // gives icons/x/x.
                    final Bitmap iconBitmap = ResourceManager.getInstance().getBitmap("icons/" + providerName + "/" + providerName);
                    icon = new BitmapDrawable(getContext().getResources(), iconBitmap);
                    this.icon = icon;
                }
                bikeViewHolder.iconView.setImageDrawable(icon);
            }
            bikeViewHolder.iconView.setVisibility((showIcons) ? View.VISIBLE : View.GONE);

            return convertView;
        }

    }
