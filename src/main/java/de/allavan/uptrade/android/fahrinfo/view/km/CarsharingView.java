/*
 * Builds a carsharing detail panel entirely in code as a vertical stack: info lines, a hidden note
 * line, a hidden two-column route row and a two-button row. Callers fill it through addInfoItem,
 * the button setters and setRouteInfo, and call reset before reusing it for another car. Sizes are
 * given in density-independent units and converted to pixels once in the constructor.
 */
package de.allavan.uptrade.android.fahrinfo.view.km;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * Panel of a sharing car: its info lines, a note line, the way to the car and the trip with it, and
 * two buttons. The app button has the id btn_start_app, so a shared click listener tells the two
 * apart.
 */
public class CarsharingView extends LinearLayout
{
    private final LinearLayout infoItems;
    private final TextView infoTextSub;
    private final LinearLayout routeInfo;
    private final TextView durationText;
    private final TextView distanceText;
    private final Button selButton;
    private final Button appButton;

    /**
     * Icon height in pixels: 24 dp, so 48 px at density 2.
     */
    private final int iconSize;
    /**
     * Gap in pixels used for the panel padding and the icon-to-text spacing: 8 dp, so 16 px at
     * density 2.
     */
    private final int padding;

    public CarsharingView(Context context)
    {
        super(context);
        setOrientation(VERTICAL);

        final float density = context.getResources().getDisplayMetrics().density;
        iconSize = Math.round(24f * density);
        padding = Math.round(8f * density);
        setPadding(padding, padding, padding, padding);

        infoItems = new LinearLayout(context);
        infoItems.setOrientation(VERTICAL);
        addView(infoItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        infoTextSub = new TextView(context);
        infoTextSub.setGravity(Gravity.CENTER_VERTICAL);
        infoTextSub.setCompoundDrawablePadding(padding);
        infoTextSub.setVisibility(GONE);
        addView(infoTextSub, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        routeInfo = new LinearLayout(context);
        routeInfo.setOrientation(HORIZONTAL);
        // Distance is built and added first, so it sits in the left half with the walking icon and
        // the duration in the right half with the car icon.
        distanceText = createLine(context, context.getResources().getDrawable(R.drawable.ic_point_foot_start));
        durationText = createLine(context, context.getResources().getDrawable(R.drawable.ic_carsharing_car));
        // Width 0 with weight 1 on both lines splits the row evenly, whatever the lengths of the
        // texts.
        routeInfo.addView(distanceText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        routeInfo.addView(durationText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        routeInfo.setVisibility(GONE);
        addView(routeInfo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        selButton = new Button(context);
        appButton = new Button(context);
        // Only the app button gets an id; the select button keeps the default no-id value.
        appButton.setId(R.id.btn_start_app);
        buttons.addView(selButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(appButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A text line with the icon before it, sized to the panel's icon size.
     */
    private TextView createLine(Context context, Drawable icon)
    {
        TextView line = new TextView(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setCompoundDrawablePadding(padding);
        // A null icon gives a line without icon; the bounds must be set here because
        // setCompoundDrawables draws with the bounds the drawable already has.
        if (icon != null)
        {
            // A size of zero or less, such as the -1 of a drawable with no intrinsic size, falls
            // back to a square iconSize box.
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            // Keeps the aspect ratio at the icon height: a 60x30 image is drawn 2 icons wide.
            icon.setBounds(0, 0, (w > 0 && h > 0) ? iconSize * w / h : iconSize, iconSize);
        }
        line.setCompoundDrawables(icon, null, null, null);
        return line;
    }

    /**
     * Drops the info lines and hides the note, the route and the buttons until they are set again.
     */
    public final void reset()
    {
        // Route and note texts are only hidden, not cleared; the null captions hide both buttons
        // through setCaption.
        infoItems.removeAllViews();
        infoTextSub.setVisibility(GONE);
        routeInfo.setVisibility(GONE);
        setSelButton(null);
        setAppButton(null);
    }

    public final void setOnButtonClickListener(View.OnClickListener listener)
    {
        selButton.setOnClickListener(listener);
        appButton.setOnClickListener(listener);
    }

    /**
     * A button without caption is hidden.
     */
    public final void setSelButton(String caption)
    {
        setCaption(selButton, caption);
    }

    public final void setAppButton(String caption)
    {
        setCaption(appButton, caption);
    }

    /**
     * Null and empty captions both hide the button, since TextUtils.isEmpty treats them alike.
     */
    private static void setCaption(Button button, String caption)
    {
        button.setText(caption);
        button.setVisibility(TextUtils.isEmpty(caption) ? GONE : VISIBLE);
    }

    /**
     * The icon is fetched once per call and may be null; the item's key becomes the line's view
     * tag.
     */
    public final void addInfoItem(InfoItem item)
    {
        TextView line = createLine(getContext(), item.getIcon(getContext()));
        line.setText(item.getText());
        line.setTag(item.getKey());
        infoItems.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The note line under the info lines; its caller sets text, icon and visibility.
     */
    public final TextView getInfoTextSub()
    {
        return infoTextSub;
    }

    /**
     * Shows the distance to the car and the duration of the trip with it, or hides both.
     */
    public final void setRouteInfo(boolean visible, String duration, String distance)
    {
        // The texts are written even when the row is being hidden.
        routeInfo.setVisibility(visible ? VISIBLE : GONE);
        durationText.setText(duration);
        distanceText.setText(distance);
    }
}
