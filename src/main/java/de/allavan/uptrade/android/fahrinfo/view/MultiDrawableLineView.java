/*
 * Lays out drawables as a wrapping grid of equal-width cells. Each measure pass throws away all
 * child views and builds one ImageView per drawable, with size limits scaled by screen density. It
 * measures each view to find the widest, then packs the views into horizontal rows whose cell
 * width is that widest plus spacing. A new row starts when the next cell would pass the width in
 * the measure spec. LinearLayout then measures the resulting rows.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.transit.SvgDrawableLoader;

import java.util.ArrayList;
import java.util.List;

public class MultiDrawableLineView extends LinearLayout
{
    @SuppressWarnings("unused")
    private static final String TAG = MultiDrawableLineView.class.getSimpleName();

    private final List<Drawable> drawables = new ArrayList<Drawable>();

    private int availableWidth;
    private int minImageWidth;
    private int maxImageWidth;
    private int minImageHeight;
    private int maxImageHeight;
    private int itemSpacing;

    public MultiDrawableLineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        DisplayMetrics metrics =
            context.getResources().getDisplayMetrics();

        // At density 2.0 the limits come to: width 40 to 80 px, height 40 to 48 px, and spacing 10
        // px.
        this.minImageWidth = Math.round(20f * metrics.density);
        this.maxImageWidth = Math.round(40f * metrics.density);
        this.minImageHeight = Math.round(20f * metrics.density);
        this.maxImageHeight = Math.round(24f * metrics.density);
        this.itemSpacing = Math.round(5f * metrics.density);
    }

    public final void addDrawable(Drawable drawable)
    {
        this.drawables.add(drawable);
        // invalidate only asks for a redraw; the new drawable appears as a view on the next
        // measure pass.
        invalidate();
    }

    public final void addDrawables(List<Drawable> list)
    {
        this.drawables.addAll(list);
        invalidate();
    }

    public final void clearDrawables()
    {
        this.drawables.clear();
        // Views are removed at once here, while additions wait for onMeasure.
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With an UNSPECIFIED spec the size may be 0, and then every cell passes it and each
        // drawable gets its own row.
        this.availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        removeAllViews();

        final int spacing = this.itemSpacing;

        // AT_MOST specs cap each view's measured size at the maximum width and height.
        final int cachedWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec(this.maxImageWidth, MeasureSpec.AT_MOST);
        final int cachedHeightMeasureSpec =
            MeasureSpec.makeMeasureSpec(this.maxImageHeight, MeasureSpec.AT_MOST);

        List<Drawable> drawables = this.drawables;
        final int drawablesSize = drawables.size();
        
        ArrayList<ImageView> adjustedList =
            new ArrayList<ImageView>(drawablesSize);

        Context context = getContext();
        // With no drawables greatestWidth stays -1, no rows are created and super measures an
        // empty layout.
        int greatestWidth = -1;

        for (int i = 0; i < drawablesSize; ++i)
        {
            Drawable d = drawables.get(i);
            ImageView iv = new ImageView(context);
            
            SvgDrawableLoader.useSoftwareLayer(iv);
            
            iv.setImageDrawable(d);
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    this.minImageHeight);

            lp.gravity = Gravity.CENTER_VERTICAL;
            iv.setLayoutParams(lp);
            // The margin is set after setLayoutParams on the same object, so it still applies at
            // layout. It adds the spacing to the right of each image.
            lp.setMargins(0, 0, spacing, 0);
            // CENTER draws the drawable unscaled, so the width found here follows the drawable's
            // intrinsic width within the min and max limits.
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setAdjustViewBounds(true);

            iv.setMinimumWidth(this.minImageWidth);
            iv.setMinimumHeight(this.minImageHeight);
            iv.setMaxWidth(this.maxImageWidth);
            iv.setMaxHeight(this.maxImageHeight);

            iv.measure(cachedWidthMeasureSpec, cachedHeightMeasureSpec);
            final int w = iv.getMeasuredWidth();
            if (w > greatestWidth)
            {
                greatestWidth = w;
            }

            adjustedList.add(iv);
        }

        // The width for each item
        final int width = greatestWidth + spacing;

        // xpos tracks the right edge of the latest cell. For example, with width 50 and 160
        // available, edges 49, 100 and 150 fit in one row, while 200 starts a new row, which
        // resets the edge to 50.
        int xpos = -1;
        int availableWidth = this.availableWidth;

        int k = 0;

        LinearLayout row = null;
        
        for (ImageView view : adjustedList)
        {
            xpos += width;
            if (xpos > availableWidth || row == null)
            {
                row = new LinearLayout(context);
                android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                // k counts the rows created, and only rows after the first get the spacing as a
                // top margin.
                if (k != 0)
                {
                    lp.setMargins(0, spacing, 0, 0);
                }
                
                row.setLayoutParams(lp);
                row.setGravity(Gravity.LEFT);
                row.setOrientation(HORIZONTAL);

                addView(row);
                xpos = width;

                availableWidth = this.availableWidth;
                ++k;
            }
            row.addView(view);
        }

        // The rows are rebuilt above before the normal LinearLayout measurement sizes them and
        // this view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
}
