/*
 * Draws the divider drawable as a horizontal line below each visible RecyclerView child except the
 * last. The line spans the list's width inside its left and right padding, and its height is the
 * drawable's intrinsic height.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Class for decorating divider (line) of the RecyclerView
 */
 public final class DividerItemDecoration extends RecyclerView.ItemDecoration
 {
     private Drawable divider;
     
     public DividerItemDecoration(Drawable divider) {
         this.divider = divider;
     }
     
   // draw lines
     @Override
      public final void onDraw(Canvas c, RecyclerView parent) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();
 
    int childCount = parent.getChildCount();
    // The bound childCount - 2 stops before the last attached child, so no line follows the final
    // visible row. With zero or one child the loop body never runs.
    for (int i = 0; i <= childCount - 2; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // The line starts just below the child's bottom margin, so it does not overlap the child's
      // own area.
      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + divider.getIntrinsicHeight();

      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }
 }
