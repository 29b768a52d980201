package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Scroller;

import app.transit.SpeedTracker;

/**
 * <p> A special subclass of {@link android.widget.ImageView} that scrolls an image within the widget bounds obeying basic touch navigation rules. Does not actually crop or resize the displayed Bitmap.
 */
public class ScrollImageView extends ImageView {

    private static final String TAG = ScrollImageView.class.getSimpleName();

    /**
     * Touch modes. Drag and pinch handling is skipped while TOUCH_DOUBLE_TAP is set.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_DOUBLE_TAP = 2;

    /**
     * Matrix applied to the image.
     */
    Matrix baseMatrix;
    /**
     * Set after the first completed fitToView. A matrix restored before that is only re-centred on
     * size changes after it.
     */
    private boolean isLaidOut;

    private Matrix savedMatrix;

    private int touchMode;

    private PointF startPoint;
    /**
     * Sum of midpoint jumps caused by pointers being added or lifted. It is subtracted from
     * velocity samples so they stay continuous.
     */
    private PointF scrollOffset;
    private PointF midPoint;
    private PointF lastMidPoint;
    private int pointerCount;
    /**
     * Pointer spacing at the last gesture restart. It is 0 for a single pointer, which disables
     * scaling.
     */
    private float startSpacing;

    final Handler handler;

    private GestureDetector gestureDetector;

    /**
     * Executes fling behaviours.
     */
    FlingRunnable flingController;

    ZoomRunnable touchGuard;

    /**
     * Encapsulates transient scroll and zoom operations;
     */
    Scroller scroller;

    public ZoomAnimation viewport;

    private SpeedTracker velocityTracker;

    /**
     * Zero until setImageBitmap is called.
     */
    private PointF imageSize;

    private PointF viewSize;

    /**
     * Minimum zoom scale.
     */
    float minScale;

    float maxScale;

    /**
     * Flag to indicate whether ScrollImageView has been positioned and sized to fullscreen.
     */
    private boolean isFitted;

    /**
     * Temporary array to minimize allocations.
     *
     * @see Matrix#getValues(float[])
     */
    private float[] matrixValues;

    public ScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        baseMatrix = new Matrix();
        touchMode = TOUCH_NONE;
        savedMatrix = new Matrix();
        startPoint = new PointF();
        scrollOffset = new PointF();
        midPoint = new PointF();
        lastMidPoint = new PointF();
        pointerCount = 0;
        startSpacing = 0f;
        handler = new Handler();
        gestureDetector = new GestureDetector(getContext(), new TapGestureListener(this));
        flingController = new FlingRunnable(this);
        touchGuard = new ZoomRunnable(this);
        scroller = new Scroller(getContext());
        viewport = new ZoomAnimation();
        velocityTracker = new SpeedTracker();
        imageSize = new PointF();
        viewSize = new PointF();
        minScale = 1.0f;
        // Defaults used until fitToView computes limits from the image and view size.
        maxScale = 1.5f;
        isFitted = false;
        matrixValues = new float[9];

        baseMatrix.reset();
        this.setImageMatrix(baseMatrix);
        // MATRIX makes ImageView draw with the image matrix instead of its own scaling.
        this.setScaleType(ScaleType.MATRIX);
    }

    /**
     * bm must not be null. Before layout the view size is 0, so fitToView returns early and
     * onLayout fits the image later.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        imageSize.x = bm.getWidth();
        imageSize.y = bm.getHeight();
        fitToView(getWidth(), getHeight());
    }

    /**
     * Reads only the X scale; both axes stay equal because scaling is always uniform.
     */
    public float getScale() {
        return getMatrixValues()[Matrix.MSCALE_X];
    }

    /**
     * Calculates the distance between two pointers. If a third, fourth, ... pointer is present, calculates the average distance to the {@code midPoint}.
     *
     * @param event touch event with multiple pointers
     * @param midPoint middle point between the pointers, may be {@code null}
     * @return distance between pointers
     */
    private static float calculateSpacing(MotionEventWrapper event, PointF midPoint) {
        // Sums the distances to the midpoint and divides by pointerCount − 1. Pointers at (0,0)
        // and (100,0) give 50 + 50 over 1 = 100, their distance. A single pointer gives 0.
        float result = 0f;
        int pointerCount = event.getPointerCount();

        if (midPoint == null) {
            midPoint = new PointF();
            calculateMidPoint(event, midPoint);
        }

        if (pointerCount > 1) {
            for (int i = 0; i < pointerCount; i++) {
                float x = event.getX(i) - midPoint.x;
                float y = event.getY(i) - midPoint.y;

                result += Math.sqrt(x * x + y * y);
            }

            result /= pointerCount - 1;
        }

        return result;
    }

    /**
     * Calculates the midpoint between two or more pointers.
     *
     * @param event motion event
     * @param midPoint receives the point
     */
    private static void calculateMidPoint(MotionEventWrapper event, PointF midPoint) {
        // Centroid of all pointers. With no pointers, midPoint becomes (0,0).
        float x = 0, y = 0;
        int n = event.getPointerCount();

        if (n != 0) {
            for (int i = 0; i < n; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }

            x /= n;
            y /= n;
        }

        midPoint.set(x, y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Refit only when the bounds changed.
        if (changed) {
            fitToView(right - left, bottom - top);
        }
    }

    /**
     * Positions the image to fit the view fullscreen, while optionally restoring the imagematrix to a valid state.
     *
     * @param viewWidth width of the view
     * @param viewHeight height of the view
     */
    private void fitToView(int viewWidth, int viewHeight) {
        // Skips the fit until the view has been measured and an image is set.
        if (viewWidth == 0 || viewHeight == 0 || imageSize.x == 0 || imageSize.y == 0) {
            return;
        }

        float xScale = viewWidth / imageSize.x;
        float yScale = viewHeight / imageSize.y;

        // An image smaller than the view on either axis is shown whole; otherwise the minimum
        // scale fills the view. Image 2000×1000 in a 1000×800 view: scales 0.5 and 0.8, minScale
        // 0.8, maxScale max(1.6, 1.5) = 1.6, start scale min(1.2, 1.0) = 1.0.
        if (imageSize.x < viewWidth || imageSize.y < viewHeight) {
            // zoom out that image entirely
            minScale = Math.min(xScale, yScale);
        } else {
            // Minimum zoom that fills the view
            minScale = Math.max(xScale, yScale);
        }

        maxScale = Math.max(minScale * 2f, 1.5f);

        // The initial scale and centring happen only once; later calls only shift and re-clamp.
        if (!isFitted) {
            isFitted = true;
            // Start between minimum and maximum zoom, at most 1.0 and never below minScale.
            final float scale = Math.min((maxScale + minScale) / 2f, 1.0f);
            final float applyScale = Math.max(minScale, scale);

            baseMatrix.setScale(applyScale, applyScale);
            float dx = (viewWidth - imageSize.x * applyScale) / 2.0f;
            float dy = (viewHeight - imageSize.y * applyScale) / 2.0f;
            baseMatrix.postTranslate(dx, dy);
        } else if (isLaidOut) {
            // In case the view size changed, keep the image centred.
            float dx = (viewWidth - viewSize.x) / 2.0f;
            float dy = (viewHeight - viewSize.y) / 2.0f;

            baseMatrix.postTranslate(dx, dy);
        }

        // Updated only after the shift above has used the old size.
        viewSize.x = viewWidth;
        viewSize.y = viewHeight;

        viewport.setViewSize(viewWidth, viewHeight);

        // The new view size and scale limits change the allowed bounds, so clamp again.
        constrainMatrix(baseMatrix);
        this.setImageMatrix(baseMatrix);
        isLaidOut = true;
    }

    /**
     * Ensures that the image stays mapped to the view, keeping the zoom scale within the limits of {@link #minScale} and {@link #maxScale} and the image within the view bounds.
     * <p> Applies the corrected scale and translation directly to {@code targetMatrix}.
     *
     * @param targetMatrix matrix to constrain
     * @return {@code true} when the translation had to be clamped on both axes
     */
    final boolean constrainMatrix(Matrix targetMatrix) {
        // Works in the shared matrixValues array, so earlier results of getMatrixValues are
        // overwritten. Scale is clamped first because the translation bounds depend on it.
        // Clamping the scale leaves the translation as it is; clampTranslation then pulls it back
        // into range.
        float[] values = matrixValues;
        targetMatrix.getValues(values);

        if (values[Matrix.MSCALE_X] > maxScale) {
            values[Matrix.MSCALE_X] = maxScale;
            values[Matrix.MSCALE_Y] = maxScale;
        } else if (values[Matrix.MSCALE_X] < minScale) {
            values[Matrix.MSCALE_X] = minScale;
            values[Matrix.MSCALE_Y] = minScale;
        }
        boolean result = clampTranslation(values);

        targetMatrix.setValues(values);
        return result;
    }

    /**
     * Clamps the translation so the image stays within the view bounds.
     *
     * @return {@code true} when both the horizontal and the vertical translation were clamped
     */
    private boolean clampTranslation(float[] values) {
        // The allowed translation per axis is [min(view − image × scale, 0), 0]. An image 2000
        // wide at scale 1.0 in a 1000 view gets −1000 to 0. An image narrower than the view is
        // pinned at 0, its left or top edge.
        final float scale = values[Matrix.MSCALE_X];
        boolean horizontal = false;
        boolean vertical = false;

        if (values[Matrix.MTRANS_X] > 0) {
            values[Matrix.MTRANS_X] = 0;
            horizontal = true;
        } else {
            final float minX = Math.min(-(imageSize.x * scale - viewSize.x), 0.0f);

            if (values[Matrix.MTRANS_X] < minX) {
                values[Matrix.MTRANS_X] = minX;
                horizontal = true;
            }
        }

        if (values[Matrix.MTRANS_Y] > 0) {
            values[Matrix.MTRANS_Y] = 0;
            vertical = true;
        } else {
            final float minY = Math.min(-(imageSize.y * scale - viewSize.y), 0.0f);

            if (values[Matrix.MTRANS_Y] < minY) {
                values[Matrix.MTRANS_Y] = minY;
                vertical = true;
            }
        }

        return horizontal && vertical;
    }

    /**
     * Invoked from {@link #onTouchEvent(MotionEvent)}
     *
     * @param event touch event
     */
    private void handlePointerMove(MotionEventWrapper event) {
        // Each call restores savedMatrix and applies the total pan and scale since the last
        // restart, so rounding does not build up across events.
        final int pointerCount = event.getPointerCount();
        PointF midPoint = this.midPoint;
        calculateMidPoint(event, midPoint);

        // Pointer count changed: restart the gesture from the current state
        if (pointerCount != this.pointerCount) {
            // Re-baselining on every pointer count change keeps the image from jumping when a
            // finger is added or lifted.
            startSpacing = calculateSpacing(event, midPoint);

            // On the first down lastMidPoint is (0,0), so the offset becomes the start midpoint
            // and velocity samples start near 0.
            scrollOffset.x += midPoint.x - lastMidPoint.x;
            scrollOffset.y += midPoint.y - lastMidPoint.y;

            savedMatrix.set(baseMatrix);
            startPoint.set(midPoint);

            touchMode = TOUCH_MOVE;
            this.pointerCount = pointerCount;
        }

        // done scrolling, fling
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // fling if the movement was fast enough
            this.pointerCount = 0;
            // ACTION_UP arrives only when the last pointer lifts. All gesture state is reset for
            // the next touch.
            this.scrollOffset.set(0f, 0f);
            this.lastMidPoint.set(0f, 0f);
            touchMode = TOUCH_NONE;
            velocityTracker.computeSpeed();
            float xVelocity = velocityTracker.getSpeedX();
            float yVelocity = velocityTracker.getSpeedY();

            // Fling only when the combined speed exceeds 200 in SpeedTracker's units.
            if (Math.hypot(xVelocity, yVelocity) > 200.0) {
                flingController.fling(xVelocity, yVelocity);
            }

            velocityTracker.reset();
            return;
        }

        float newSpacing = calculateSpacing(event, midPoint);
        baseMatrix.set(savedMatrix);

        float scaleBy = 1.0f;

        // Stays 1 for a single pointer, so one finger only pans.
        if (startSpacing != 0.0f) {
            scaleBy = newSpacing / startSpacing;
        }

        final float curScale = getScale();
        final float targetScale = curScale * scaleBy;

        // Limit to prevent zooming off end, compensate if needed
        if (targetScale > maxScale) {
            // Caps scaleBy at the limit and rebases startSpacing so that pinching back responds
            // from the limit at once. Saved scale 1.0, max 1.6, spacing 100 to 200: scaleBy 1.6,
            // startSpacing 125.
            scaleBy = maxScale / curScale;
            startSpacing = newSpacing / scaleBy;
        } else if (targetScale < minScale) {
            scaleBy = minScale / curScale;
            startSpacing = newSpacing / scaleBy;
        }

        float dx = midPoint.x - startPoint.x;
        float dy = midPoint.y - startPoint.y;

        // Pan is applied before scaling so the scale pivots on the current midpoint in view
        // coordinates.
        baseMatrix.postTranslate(dx, dy);
        // scale around the midpoint of the pointers
        baseMatrix.postScale(scaleBy, scaleBy, midPoint.x, midPoint.y);

        // Keeps the pivoted result inside the scale and pan limits.
        constrainMatrix(baseMatrix);

        // record the velocity for fling
        float deltaX = midPoint.x - scrollOffset.x;
        float deltaY = midPoint.y - scrollOffset.y;
        long eventTime = event.getEventTime();

        // Samples use the midpoint minus the accumulated jumps, so adding or lifting a finger does
        // not register as motion.
        velocityTracker.addSample(deltaX, deltaY, eventTime);
        lastMidPoint.set(midPoint);
    }

    /**
     * Handler for touch events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MotionEventWrapper wrappedEvent = MotionEventWrapper.obtain(event);
        // A down or move event stops any running zoom animation.
        final boolean animate = touchGuard.isAnimating();

        // The detector sees every event, including those the switch below ignores.
        gestureDetector.onTouchEvent(event);
        switch (wrappedEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (animate) {
                    touchGuard.setAnimating(false);
                }

                if (touchMode != TOUCH_DOUBLE_TAP) {
                    flingController.setFlinging(false);
                    handlePointerMove(wrappedEvent);
                }

            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                if (touchMode != TOUCH_DOUBLE_TAP) {
                    handlePointerMove(wrappedEvent);
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                if (animate) {
                    touchGuard.setAnimating(false);
                }

                if (touchMode != TOUCH_DOUBLE_TAP) {
                    handlePointerMove(wrappedEvent);
                }

            }
            break;
        }
        this.setImageMatrix(baseMatrix);
        // Always consumes the event, so this view keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * Returns the matrix values of the current matrix, like translation and scaling. Copies the values into a temporary array that is reused during calls.
     *
     * @return the matrix values
     * @see Matrix#getValues(float[])
     */
    float[] getMatrixValues() {
        // Returns the shared array. The next getMatrixValues, getScale or constrainMatrix
        // overwrites it, so copy it before keeping it.
        float[] values = matrixValues;

        baseMatrix.getValues(values);

        return values;
    }

    /**
     * Returns the current pan value for the applied matrix.
     *
     * @return current translation delta x
     */
    public float getCurrentX() {
        return getTranslationX(getMatrixValues());
    }

    public static float getTranslationX(float[] values) {
        return values[Matrix.MTRANS_X];
    }

    /**
     * Returns the current pan value for the applied matrix.
     *
     * @return current delta y
     */
    public float getCurrentY() {
        return getTranslationY(getMatrixValues());
    }

    public static float getTranslationY(float[] values) {
        return values[Matrix.MTRANS_Y];
    }

    /**
     * Returns the x bound of the pan range for the current scale.
     *
     * @return maximum pan delta x range
     */
    public float getMaxX() {
        // The same lower bound that clampTranslation uses: the most negative allowed translation,
        // or 0 when the image fits.
        float minX = (imageSize.x * getScale() - viewSize.x);

        return Math.min(-minX, 0.0f);
    }

    /**
     * Returns the y bound of the pan range for the current scale.
     *
     * @return maximum pan delta y range
     */
    public float getMaxY() {
        float minY = (imageSize.y * getScale() - viewSize.y);

        return Math.min(-minY, 0.0f);
    }

    /**
     * Restores a ScrollImageView to a state yielded by {@link #getMatrixValues()}. The {@link #isFitted} flag is automatically set.
     *
     * @param restoreMatrix array of matrix values to set the current view, length must be 9
     */
    public void setMatrixValues(float[] restoreMatrix) {
        // Values are applied unclamped. Setting isFitted stops the first fitToView from resetting
        // this position.
        baseMatrix.setValues(restoreMatrix);
        setImageMatrix(baseMatrix);
        isFitted = true;
    }
}
