/*
 * Draws a three-bar menu icon that morphs into a back arrow as setProgress goes from 0 to 1.
 * Sizes, colour and spin behaviour come from the theme's DrawerArrowToggle style. The stroke path
 * is rebuilt on each draw from the current progress, layout direction and flip flag, then drawn
 * centred in the bounds. The setters invalidate only when a value actually changes, except
 * setColorFilter, which always does.
 */
package app.transit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class ArrowToggleDrawable extends Drawable {
  private static final float ARROW_HEAD_ANGLE = (float) Math.toRadians(45.0D);
  private float mArrowHeadLength;
  private float mArrowShaftLength;
  private float mBarGap;
  private float mBarLength;
  private float mBarThickness;
  private final Paint mPaint = new Paint();
  private final Path mPath = new Path();
  private final int mSize;
  private float mProgress;
  private boolean mSpin;
  /**
   * Direction mode: 0 is always left-to-right, 1 always right-to-left, 2 follows the drawable's
   * layout direction and 3 uses the opposite of it.
   */
  private int mDirection = 2;
  private boolean mRotated = false;

  public ArrowToggleDrawable(Context context) {
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeJoin(Paint.Join.MITER);
    mPaint.setStrokeCap(Paint.Cap.BUTT);
    mPaint.setAntiAlias(true);
    TypedArray a = context.getTheme().obtainStyledAttributes(null, Styleables.DrawerArrowToggle,
        Attrs.drawerArrowStyle, Styles.Base_Widget_AppCompat_DrawerArrowToggle);
    int color = a.getColor(Styleables.DrawerArrowToggle_color, 0);
    if (color != mPaint.getColor()) {
      mPaint.setColor(color);
      invalidateSelf();
    }
    float barThickness = a.getDimension(Styleables.DrawerArrowToggle_thickness, 0f);
    if (mPaint.getStrokeWidth() != barThickness) {
      mPaint.setStrokeWidth(barThickness);
      // Half the stroke width projected at 45 degrees: a 2px stroke gives 1 × cos 45°, about
      // 0.707.
      mBarThickness = (float) (barThickness / 2.0F * Math.cos(ARROW_HEAD_ANGLE));
      invalidateSelf();
    }
    boolean spin = a.getBoolean(Styleables.DrawerArrowToggle_spinBars, true);
    if (mSpin != spin) {
      mSpin = spin;
      invalidateSelf();
    }
    // The gap, bar length and head length are rounded to whole pixels; the shaft length is not.
    float gap = Math.round(a.getDimension(Styleables.DrawerArrowToggle_gapBetweenBars, 0f));
    if (gap != mBarGap) {
      mBarGap = gap;
      invalidateSelf();
    }
    mSize = a.getDimensionPixelSize(Styleables.DrawerArrowToggle_drawableSize, 0);
    mBarLength = Math.round(a.getDimension(Styleables.DrawerArrowToggle_barLength, 0f));
    mArrowHeadLength = Math.round(a.getDimension(Styleables.DrawerArrowToggle_arrowHeadLength, 0f));
    mArrowShaftLength = a.getDimension(Styleables.DrawerArrowToggle_arrowShaftLength, 0f);
    a.recycle();
  }

  public final void setFlipped(boolean flipped) {
    if (mRotated != flipped) {
      mRotated = flipped;
      invalidateSelf();
    }
  }

  @Override
  public final void draw(Canvas canvas) {
    Rect bounds = getBounds();
    boolean rtl;
    switch (mDirection) {
    case 0:
      rtl = false;
      break;
    case 1:
      rtl = true;
      break;
    case 2:
    default:
      if (DrawableCompat.getLayoutDirection(this) == 1) {
        rtl = true;
      } else {
        rtl = false;
      }
      break;
    case 3:
      if (DrawableCompat.getLayoutDirection(this) == 0) {
        rtl = true;
      } else {
        rtl = false;
      }
      break;
    }

    // Interpolated widths of arrow bars
    float arrowHeadBarLength = (float) Math.sqrt(mArrowHeadLength * mArrowHeadLength * 2);
    // Linear blend from the plain bar length at progress 0 to the head's diagonal at progress 1;
    // the diagonal is head length × √2, so a length of 8 gives about 11.31. The shaft below blends
    // the same way, toward mArrowShaftLength.
    float arrowBarLength = (arrowHeadBarLength - mBarLength) * mProgress + mBarLength;
    float arrowShaftLength = mBarLength + (mArrowShaftLength - mBarLength) * mProgress;

    // Interpolated size of middle bar
    final float middleBarCut = Math.round(mBarThickness * mProgress);

    // Interpolated values for rotating arrow to top or bottom.
    final float rotation = ARROW_HEAD_ANGLE * mProgress;
    // The canvas turns from -180° to 0° left-to-right, or from 0° to 180° right-to-left, so the
    // two directions end half a turn apart.
    float startRotation = rtl ? 0 : -180;
    float endRotation = rtl ? 180 : 0;
    float canvasRotate = startRotation + (endRotation - startRotation) * mProgress;

    // Projects each head bar at the current angle. At progress 0 the angle is 0, so the bars lie
    // flat at full bar length, which gives the three-bar icon.
    final float arrowWidth = Math.round(arrowBarLength * Math.cos(rotation));
    final float arrowHeight = Math.round(arrowBarLength * Math.sin(rotation));

    mPath.rewind();

    float middleBarGap = mBarGap + mPaint.getStrokeWidth();
    // The outer bars start one stroke plus one gap from the middle at progress 0 and move to
    // -mBarThickness at progress 1, just past the middle line.
    float middleBarAndGap = middleBarGap + (-mBarThickness - middleBarGap) * mProgress;

    final float arrowEdge = -arrowShaftLength / 2.0f;

    // Draw middle bar
    mPath.moveTo(arrowEdge + middleBarCut, 0);
    mPath.rLineTo(arrowShaftLength - middleBarCut * 2, 0);

    // Draw top arrow-head
    mPath.moveTo(arrowEdge, middleBarAndGap);
    mPath.rLineTo(arrowWidth, arrowHeight);

    // Draw bottom arrow-head
    mPath.moveTo(arrowEdge, -middleBarAndGap);
    mPath.rLineTo(arrowWidth, -arrowHeight);

    mPath.close();

    canvas.save();

    // Translate so the middleArrow intersects with center, leaving a gap in the center.
    float strokeWidth = mPaint.getStrokeWidth();
    // Space left after three strokes and two gaps. (int) remaining / 4 << 1 halves it, rounded
    // down to an even pixel count, and 1.5 strokes plus one gap then reach the middle bar's
    // centre. For height 24, stroke 2 and gap 3: remaining is 12, 12 / 4 = 3, shifted to 6, and 6
    // + 3 + 3 gives y = 12.
    float remainingSpace = bounds.height() - 3 * strokeWidth - 2 * mBarGap;
    canvas.translate(bounds.centerX(),
        ((int) remainingSpace / 4 << 1) + (strokeWidth * 1.5f + mBarGap));
    // With spin, the path rotates with progress, reversed when exactly one of the flip flag and
    // right-to-left is set. Without spin, a right-to-left layout just turns the path by 180°.
    if (mSpin) {
      canvas.rotate(canvasRotate * ((mRotated ^ rtl) ? -1 : 1));
    } else if (rtl) {
      canvas.rotate(180F);
    }
    canvas.drawPath(mPath, mPaint);
    canvas.restore();
  }

  @Override
  public final void setAlpha(int alpha) {
    if (alpha != mPaint.getAlpha()) {
      mPaint.setAlpha(alpha);
      invalidateSelf();
    }
  }

  @Override
  public final void setColorFilter(ColorFilter colorFilter) {
    mPaint.setColorFilter(colorFilter);
    invalidateSelf();
  }

  @Override
  public final int getIntrinsicHeight() {
    return mSize;
  }

  @Override
  public final int getIntrinsicWidth() {
    return mSize;
  }

  @Override
  public final int getOpacity() {
    // -3 is PixelFormat.TRANSLUCENT, because antialiased strokes leave partly transparent pixels.
    return -3;
  }

  public final void setProgress(float progress) {
    if (mProgress != progress) {
      mProgress = progress;
      invalidateSelf();
    }
  }
}
