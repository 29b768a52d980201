package app.transit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Renders text into an ImageSpan by drawing an offscreen TextView into a bitmap.
 */
public final class TextSpanRenderer extends Renderer {

    /**
     * One TextView is reused for every render, so renders must not overlap.
     */
    private TextView textView;

    private final TextSpanState state = new TextSpanState();

    /**
     * @param context the Context used to create the TextView.
     */
    public TextSpanRenderer(final Context context) {
        textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        resetDefaults();
    }

    public final void resetDefaults() {
        final float scale = textView.getResources().getDisplayMetrics().scaledDensity;
        state.text = null;
        state.textAppearance = android.R.style.TextAppearance_Small;
        state.textColor = 0;
        // Read as sp, because render passes it to setTextSize(float).
        state.textSize = 12;
        state.backgroundColor = 0;
        // About one density-independent pixel, truncated: a scaledDensity of 1.5 gives 1 px and
        // 3.0 gives 3 px.
        state.paddingHorizontal = (int)scale;
        state.paddingVertical = (int)(0 * scale);
    }

    /**
     * Change the background color of the resulting span.
     * @param color the background color
     */
    public final void setBackgroundColor(final int color) {
        state.backgroundColor = color;
    }

    /**
     * Change the text in the resulting span to be the given string.
     * @param text the text to use
     */
    public final void setText(final String text) {
        state.text = text;
    }

    /**
     * Change the text color to the requested color
     * @param color the text color
     */
    public final void setTextColor(final int color) {
        state.textColor = color;
    }

    /**
     * Renders the view with the settings of the given state.
     * @return an ImageSpan which can be inserted into a SpannableString
     */
    @Override
    protected Object render(final RenderState state) {
        final TextSpanState textSpanState = (TextSpanState)state;

        final TextView textView = this.textView;
        textView.setText(textSpanState.text);
        // The appearance is applied first, so the size and color set after it take precedence.
        textView.setTextAppearance(textView.getContext(), textSpanState.textAppearance);
        textView.setBackgroundColor(textSpanState.backgroundColor);
        textView.setTextSize(textSpanState.textSize);
        // 0 means keep the appearance's color, so a fully transparent color cannot be requested.
        if (textSpanState.textColor != 0) {
            textView.setTextColor(textSpanState.textColor);
        }
        textView.setPadding(
                textSpanState.paddingHorizontal,
                textSpanState.paddingVertical,
                textSpanState.paddingHorizontal,
                textSpanState.paddingVertical
        );

        // UNSPECIFIED lets the view take its natural text size. Layout must follow before the view
        // can be drawn.
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(unspecified, unspecified);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());

        // createBitmap rejects a zero width or height.
        final Bitmap bitmap = Bitmap.createBitmap(
                textView.getMeasuredWidth(),
                textView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888
        );
        textView.draw(new Canvas(bitmap));

        final BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
        // ImageSpan sizes itself from these bounds, so they must be set before the drawable is
        // wrapped.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return new ImageSpan(drawable);
    }

    @Override
    public RenderState<ImageSpan> createState() {
        return state;
    }
}
