/*
 * Turns the location badge text into an image. It inflates the badge TextView, sets the text and
 * gives it a coloured shape background, measures and lays it out at its natural size, and copies
 * its drawing cache into a bitmap. It returns a SpannableStringBuilder whose text is entirely
 * covered by an ImageSpan of that bitmap. When the text is shown, the span draws the bitmap in
 * place of the glyphs, while the plain text stays in the builder.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class LocationBadgeSpan extends ImageSpan
{

    @SuppressWarnings("unused")
    private static final String TAG = LocationBadgeSpan.class.getSimpleName();

    private LocationBadgeSpan(Drawable d)
    {
        super(d);
    }

    public static SpannableStringBuilder createLocationBadge(Context context)
    {
        String spannableText =
            context.getString(R.string.location_badge_text);

        LayoutInflater li = LayoutInflater.from(context);
        TextView badge = (TextView) li.inflate(R.layout.comp_badge, null);
        badge.setText(spannableText);

        // Set color filter and tint drawable

        int tintColor = context.getResources().getColor(R.color.location_badge);
        Drawable backgroundDrawable = badge.getBackground();
        backgroundDrawable.setColorFilter(tintColor,
            android.graphics.PorterDuff.Mode.MULTIPLY);
        // A fresh bg_badge drawable is cast to GradientDrawable, so that resource must be a shape
        // or the cast throws. It is filled with theme_primary and becomes the badge background.
        backgroundDrawable =
            ContextCompat.getDrawable(context, R.drawable.bg_badge);
        GradientDrawable shape = (GradientDrawable) backgroundDrawable;
        shape.setColor(context.getResources().getColor(R.color.theme_primary));
        badge.setBackgroundDrawable(backgroundDrawable);

        // Measure and layout text view

        int widthSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED in both directions lets the badge take its natural size; the same spec is
        // reused for the height.
        badge.measure(widthSpec, widthSpec);
        // Laying out gives the view a real size, which the drawing cache needs before it can
        // produce a bitmap.
        badge.layout(0, 0, badge.getMeasuredWidth(), badge.getMeasuredHeight());

        // Convert textView into a bitmap and then a drawable

        badge.setDrawingCacheEnabled(true);
        // The cache is copied into a mutable ARGB_8888 bitmap before destroyDrawingCache releases
        // the original, so this order must be kept.
        Bitmap badgeBitmap = badge.getDrawingCache().copy(
            Bitmap.Config.ARGB_8888, true);
        badge.destroyDrawingCache();

        BitmapDrawable bitmapDrawable =
            new BitmapDrawable(badge.getResources(), badgeBitmap);
        DisplayMetrics metrics =
            context.getResources().getDisplayMetrics();
        // ImageSpan sizes itself from the drawable's bounds, so they are set to the bitmap's
        // intrinsic size.
        bitmapDrawable.setBounds(0, 0,
            bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());

        LocationBadgeSpan badgeSpan =
            new LocationBadgeSpan(bitmapDrawable);

        SpannableStringBuilder sb =
            new SpannableStringBuilder();
        sb.append(spannableText);
        // In the empty builder the span covers index 0 to the text length. EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge outside the span.
        sb.setSpan(badgeSpan, sb.length() - spannableText.length(),
            sb.length(),
            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

}
