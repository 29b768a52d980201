/*
 * Fills one route header in a trip view from a TripLeg: a line name badge or icon, a direction or
 * footpath text, up to two small indicator images and a tinted background that may be clickable.
 * The constructor looks up the child views once, and bind can then run again on the same
 * container. Indicator images are inflated lazily into fixed slots, and any slot a bind did not
 * use is hidden at the end. Colours come from the line, with 1 used as a not-set marker that is
 * swapped for resource colours before use.
 */
package app.transit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class RouteHeaderHolder {

    private static final String TAG = RouteHeaderHolder.class.getSimpleName();

    private View headerView;
    private ImageView lineIcon;
    private TextView lineText;
    private TextView infoText;
    private ViewGroup container;
    /**
     * Two indicator slots, each null until first needed.
     */
    private ImageView[] arrowViews = null;
    /**
     * Reused paint for fitting the route name into the badge.
     */
    private TextPaint textPaint = new TextPaint();

    public RouteHeaderHolder(ViewGroup container) {
        this.container = container;
        headerView = container.findViewById(R.id.group_header);
        lineIcon = (ImageView)(container.findViewById(R.id.img_lineicon));
        lineText = (TextView)(container.findViewById(R.id.tv_lineicontext));
        infoText = (TextView)(container.findViewById(R.id.tv_lineinfo));
    }

    /**
     * Valid indices are 0 and 1. A slot is inflated on first use, appended to the container and
     * kept for later binds.
     */
    private ImageView getArrow(int index) {
        if (arrowViews == null) {
            arrowViews = new ImageView[2];
        }
        ImageView view = arrowViews[index];
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            view = (ImageView) inflater.inflate(R.layout.comp_img_header_arrow, container, false);
            arrowViews[index] = view;
            container.addView(view);
        }
        return view;
    }

    /**
     * Hides slots from index from upward, so images left over from an earlier bind disappear;
     * lower slots are left alone.
     */
    private void hideArrows(int from) {
        if (arrowViews != null) {
            for (int i = from; i < arrowViews.length; ++i) {
                ImageView view = arrowViews[i];
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void bind(TripLeg leg, IconLoader iconLoader, View.OnClickListener clickListener) {
        Leg route = leg.getRoute();

        // 0 means no colour yet; 1 is a marker that is replaced by resource colours near the end.
        int textColor = 0;
        int bgColor = 0;

        String routeName = null;
        String message = null;

        boolean clickable = false;

        int numArrows = 0;

        Context context = container.getContext();
        // Fields are copied to locals; the local container shadows the field from here on.
        ViewGroup container = this.container;
        View headerView = this.headerView;
        ImageView lineIcon = this.lineIcon;
        TextView lineText = this.lineText;
        TextView infoText = this.infoText;

        Resources res = context.getResources();

        if (!route.isFootpath()) {
            TransitLine line = route.getDefaultPoint();

            StringBuilder title = new StringBuilder();
            // A non-negative vehicle code prefixes the vehicle type. The title then reads type,
            // route name, the direction string, optionally the region followed by a comma, and the
            // terminus name.
            if (line.getVehicleCode() >= 0) {
                title.append(line.getVehicleType()).append(" ");
            }

            String name = ResourceLookup.findStringResourceMin(context, 2, "routeName", route.getLabel());
            if (name != null) {
                title.append(name);
            }

            AbstractPoint terminus = line.getTerminus();

            String region = terminus.getRegion();

            title.append(res.getString(R.string.PersonalTimetable_detail_label_direction)).append(" ");
            // debug text, built but not logged
            new StringBuilder("fillHeader: region=").append(region).append(" terminus=").append(terminus);
            // The region is added only when it has visible characters and is not one of the
            // configured regions.
            if (StringUtils.isGraphic(region) && !AppConfig.getInstance().containsRegion(region)) {
                title.append(region).append(", ");
            }
            message = title.append(terminus.getName()).toString();

            textColor = line.getTextColor();
            routeName = line.getName();
            bgColor = line.getColor();
            // A missing line colour becomes the marker 1, which later turns into route_default.
            if (bgColor == 0) {
                bgColor = 1;
            }

            // With a listener and reports, the header is clickable. An attention icon loaded in
            // the line's colours fills the next slot, and a load failure just leaves it out.
            if (clickListener != null && TripComponentFragment.hasReports(leg)) {
                if (leg.getReports().size() > 0) {
                    Drawable icon = null;
                    try {
                        icon = iconLoader.loadIcon("icons/attention", textColor, bgColor);
                    } catch (LoadException e) {
                        // ignore
                    }
                    if (icon != null) {
                        ImageView v = getArrow(numArrows);
                        v.setVisibility(View.VISIBLE);
                        // 4 dp of padding in pixels; at density 2.0 this is 8 px.
                        int d = Math.round(4 * v.getResources().getDisplayMetrics().density);
                        v.setPadding(d, d, d, d);
                        SvgDrawableLoader.useSoftwareLayer(v);
                        v.setImageDrawable(icon);
                        ++numArrows;
                    }
                }
                clickable = true;
                // Sub events add the ic_intermediate image in the following slot, so with both a
                // report icon and sub events numArrows ends at 2.
                if (leg.getRoute().getSubEvents().size() > 0) {
                    ImageView view = getArrow(numArrows);
                    view.setImageResource(R.drawable.ic_intermediate);
                    view.setVisibility(View.VISIBLE);
                    ++numArrows;
                }
            } else {
                // Without reports, the header is clickable only with a listener and a valid,
                // non-empty geo path.
                if ((clickListener != null) && leg.getRoute().hasValidGeoPath() && (leg.getRoute().getGeoPath().getPath() != null) && (leg.getRoute().getGeoPath().getPath().size() > 0)) {
                    clickable = true;
                }
            }
        } else {
            routeName = null;
            // Footpaths have no name badge and clear the line icon.
            lineIcon.setImageDrawable(null);
            // With a length and a positive duration the text reads name, length and minutes; e.g.
            // 350 and 5 give "<name>: 350m (5 min)".
            if (leg.getRoute().getGeoPath().hasLength() && (leg.getDurationMinutes() > 0)) {
                String name = ResourceLookup.findStringResource(context, "routeName", route.getLabel());
                message = name + ": " + leg.getRoute().getGeoPath().getLength() + "m ("
                        + leg.getDurationMinutes() + " min)";
            } else {
                message = ResourceLookup.findStringResource(context, "routeName", route.getLabel());
            }
            // A clickable footpath shows the foot route hint in slot 0 with no padding.
            if ((clickListener != null) && (route.getGeoPath().getPath().size() > 0)) {
                clickable = true;
                ImageView view = getArrow(0);
                numArrows = 1;
                view.setVisibility(View.VISIBLE);
                view.setPadding(0, 0, 0, 0);
                view.setImageResource(R.drawable.ic_footroute_hint);
            }
            bgColor = res.getColor(R.color.route_footway);
            textColor = 1; // mark as not set
        }

        // Marker 1 is swapped for resource colours here; a line whose own text colour is 1 is
        // swapped too.
        if (textColor == 1) {
            textColor = res.getColor(R.color.text_white);
        }
        if (bgColor == 1) {
            bgColor = res.getColor(R.color.route_default);
        }

        infoText.setTextColor(textColor);
        infoText.setVisibility(message != null ? View.VISIBLE : View.GONE);
        infoText.setText(message);

        // A route name shows as fitted text in place of the icon; footpaths show the icon view
        // instead.
        if (routeName != null) {
            lineIcon.setVisibility(View.GONE);

            lineText.setTextColor(textColor);
            lineText.setVisibility(View.VISIBLE);

            TextFitUtils.fitText(lineText, routeName, textPaint);
        } else {
            lineIcon.setVisibility(View.VISIBLE);
            lineText.setVisibility(View.GONE);
        }

        // Clickable headers get the selector background and the listener; others get the plain
        // filter base.
        if (clickable) {
            headerView.setOnClickListener(clickListener);
            container.setBackgroundResource(R.drawable.list_selector_colored);
        } else {
            container.setBackgroundResource(R.drawable.filter_base);
        }

        Drawable background = container.getBackground();
        // Multiplying by bgColor tints the drawable with the leg's colour.
        background.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                background instanceof RippleDrawable) {
            RippleDrawable rippleDrawable = (RippleDrawable) background;
            int pressedColor = context.getResources().getColor(R.color.filter_pressed);
            // The pressed ripple colour is the channel-wise product of bgColor and filter_pressed
            // divided by 255. E.g. opaque 0x808080 times opaque 0x404040 gives alpha 255 and
            // 128*64/255 = 32 per colour channel, so 0xFF202020.
            int a = (bgColor >>> 24) * (pressedColor >>> 24) / 255;
            a = Math.min(a, 255);
            int r = (bgColor >> 16 & 0xff) * (pressedColor >> 16 & 0xff) / 255;
            r = Math.min(r, 255);
            int g = (bgColor >> 8 & 0xff) * (pressedColor >> 8 & 0xff) / 255;
            g = Math.min(g, 255);
            int b = (bgColor & 0xff) * (pressedColor & 0xff) / 255;
            b = Math.min(b, 255);
            pressedColor = (a << 24) | (b | (g << 8) | (r << 16));
            rippleDrawable.setColor(ColorStateList.valueOf(pressedColor));
        }

        // Slots from numArrows on are hidden, clearing images from an earlier bind.
        hideArrows(numArrows);
    }

}
