/*
 * A LinearLayout in which a child carrying FillHeightLayoutParams with fillHeight set is sized to
 * exactly this layout's own width and height instead of by its layout params. During measuring,
 * such children get EXACTLY specs taken from this layout's measured size. When a layout pass
 * brings new bounds, they are re-measured against the new size and their height param is set to it
 * before LinearLayout places them. Every other child is measured the usual LinearLayout way, with
 * padding, margins and space already used taken into account.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DynamicLinearLayout extends LinearLayout
{
    private static final String TAG = DynamicLinearLayout.class.getSimpleName();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Re-measuring only happens when the bounds changed, since only then can the target size
        // differ from the last measure.
        if (changed)
        {
            int count = this.getChildCount();
            for (int i = 0; i < count; ++i)
            {
                View child = this.getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params instanceof FillHeightLayoutParams)
                {
                    FillHeightLayoutParams lp =
                        (FillHeightLayoutParams) params;
                    if (lp.fillHeight)
                    {
                        // Storing the height in the params keeps the child's requested height
                        // equal to this layout's height on later measure passes.
                        lp.height = this.getHeight();
                        child.measure(
                            MeasureSpec.makeMeasureSpec(getWidth(),
                                MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getHeight(),
                                MeasureSpec.EXACTLY));
                        // Reassigning the params makes the child request a new layout, so the
                        // updated height is used in the next pass.
                        child.setLayoutParams(lp);
                    }
                }
            }
        }

        // Placement is done by LinearLayout, using the sizes measured above.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
        int widthUsed, int parentHeightMeasureSpec, int heightUsed)
    {
        MarginLayoutParams lp =
            (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec;
        final int childHeightMeasureSpec;

        // Fill-height children ignore the parent specs, padding and margins and take this layout's
        // last recorded measured width and height exactly.
        if (lp instanceof FillHeightLayoutParams
            && ((FillHeightLayoutParams) lp).fillHeight)
        {
            childWidthMeasureSpec =
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                    MeasureSpec.EXACTLY);
            childHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                    MeasureSpec.EXACTLY);
        }
        else
        {
            // Other children get the standard spec: the parent spec reduced by padding, the
            // child's margins and the space earlier children already used.
            childWidthMeasureSpec =
                getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft()
                    + getPaddingRight() + lp.leftMargin + lp.rightMargin
                    + widthUsed, lp.width);
            childHeightMeasureSpec =
                getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop()
                    + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                    + heightUsed, lp.height);
        }

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    protected DynamicLinearLayout()
    {
        super(null);
    }
}
