/*
 * Shows a background drawable and icon drawables arranged in a small grid. setDrawables takes an
 * array whose first element is the background. A single element only sets the background. A
 * background plus one LayerDrawable has its layers unpacked and fed back through setDrawables.
 * Otherwise each remaining drawable becomes a FIT_CENTER ImageView, placed alone and centred, or
 * in rows of two. A null array removes all child views and the background.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class LinearIconLayout extends LinearLayout
{

    private ImageView[] badgeViews;

    public void setDrawables(Drawable[] drawables)
    {
        if(drawables != null)
        {
            // Only background specified
            if(drawables.length == 1)
            {
                Drawable backgroundDrawable = drawables[0];
                // The bounds are copied and moved to the origin, keeping their size; for example
                // (10,20,50,60) becomes (0,0,40,40).
                Rect bounds = new Rect(backgroundDrawable.getBounds());
                bounds.offsetTo(0, 0);
                backgroundDrawable.setBounds(bounds);
                this.setBackgroundDrawable(backgroundDrawable);

            }
            // First drawable is the background, the others are icons
            else if(!(drawables.length == 2
                    && drawables[1] instanceof LayerDrawable))
            {
                // Create views
                createImageViews(drawables);
                // There is one icon view per drawable after the background, so three drawables
                // give two icons.
                int numIcons = badgeViews.length;
                float scale = getContext().getResources().getDisplayMetrics().density;
                android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f);

                // The margin is one dp truncated to whole pixels: density 2.0 gives 2 px, and 1.5
                // gives 1 px.
                int padding = (int)scale;
                lp.bottomMargin = padding;
                lp.rightMargin = padding;
                lp.leftMargin = padding;
                lp.topMargin = padding;

                // A lone icon keeps weight 1 and is centred.
                if (numIcons == 1)
                {
                    lp.gravity = android.view.Gravity.CENTER;
                    this.addView(badgeViews[0], lp);
                }
                // 2 Icons side by side
                else
                {
                    LinearLayout ll;
                    ll = createRow();
                    ll.setGravity(android.view.Gravity.CENTER_VERTICAL);

                    // The same params object serves every icon. With weight 0.5 in a row whose
                    // weightSum is 1.0, each icon gets half the row width.
                    lp.weight = 0.5f;
                    ll.addView(this.badgeViews[0], lp);
                    ll.addView(this.badgeViews[1], lp);
                    addView(ll);
    
                    // Three icons
                    if (numIcons > 2)
                    {
                        ll = createRow();
                        ll.addView(badgeViews[2], lp);
                        // Four icons
    
                        if (numIcons > 3)
                        {
                            ll.addView(badgeViews[3], lp);
                        }
    
                        addView(ll);
                    }
                }
            }
            // Background and a LayerDrawable holding the icons
            else
            {
                // The layers are routed back through setDrawables, so the first layer becomes the
                // background. drawables[0], if not null, is set afterwards and so replaces that
                // background.
                setLayerDrawable((LayerDrawable)drawables[1]);
                if (drawables[0] != null)
                {
                    setBackgroundDrawable(drawables[0]);
                }
            }
        }
        else
        {
            // Clearing removes every child view, including rows built by earlier calls.
            this.removeAllViews();
            this.setBackgroundDrawable(null);
        }
    }

    /**
     * Besides creating the views, this sets drawables[0] as the background and fills badgeViews
     * with one view per remaining drawable, in order.
     */
    private void createImageViews(Drawable[] drawables)
    {
        Context context = this.getContext();
        this.badgeViews = new ImageView[drawables.length - 1];

        this.setBackgroundDrawable(drawables[0]);

        // Skip first element which is only background
        int drawablesIndex = 1;
        for (int i = 0; i < this.badgeViews.length; i++)
        {
            this.badgeViews[i] = new ImageView(context);
            this.badgeViews[i].setImageDrawable(drawables[drawablesIndex]);
            this.badgeViews[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            drawablesIndex++;
        }
    }

    /**
     * Each row has weight 0.5 in its parent and weightSum 1.0, so two 0.5-weight icons split it
     * evenly.
     */
    private LinearLayout createRow()
    {
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            0.5f);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(lp);
        ll.setWeightSum(1.0f);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        return ll;
    }

    /**
     * The layers are copied out in index order, so layer 0 is treated as the background by
     * setDrawables.
     */
    public void setLayerDrawable(LayerDrawable d)
    {
        Drawable[] drawables = new Drawable[d.getNumberOfLayers()];
        for (int i = 0; i < drawables.length; i++)
        {
            drawables[i] = d.getDrawable(i);
        }

        this.setDrawables(drawables);
    }

    protected LinearIconLayout()
    {
        super(null);
    }

}
