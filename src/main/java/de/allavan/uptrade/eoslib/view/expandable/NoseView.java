package de.allavan.uptrade.eoslib.view.expandable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.transit.DateFormats;
import app.transit.Styleables;

@Deprecated
public class NoseView extends View {

	static {
		NoseView.class.getSimpleName();
	}

	private int angle = 100;
	private boolean noseEnabled;
	private int noseColor;
	private int lineColor;
	private int bottomColor;
	
	private int anchor = 0;
	private float anchorMargin = 0;
	private float center;
	
	/**
	 * Half-width of the triangle per pixel of view height; recomputed by setAngle.
	 */
	private double tanHalfAngle = 1;

	private Paint paint = new Paint();

	private Path trianglePath;

	public NoseView(Context context, AttributeSet attributes) {
		this(context, attributes, 0);
	}

	private NoseView(Context context, AttributeSet attributes, int defStyle) {
		super(context, attributes, 0);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		
		TypedArray a = context.obtainStyledAttributes(attributes, Styleables.ExpandableNoseView);
		context.getResources();
		bottomColor = a.getColor(Styleables.ExpandableNoseView_bottomColor, 0);
		noseColor = a.getColor(Styleables.ExpandableNoseView_noseColor, 0);
		lineColor = a.getColor(Styleables.ExpandableNoseView_lineColor, 0);
		anchorMargin = a.getDimension(Styleables.ExpandableNoseView_anchorMargin, anchorMargin);
		anchor = a.getInt(Styleables.ExpandableNoseView_anchor, anchor);
		setAngle(a.getInt(Styleables.ExpandableNoseView_angle, angle));
	}

	public void setNoseEnabled(boolean noseEnabled) {
		this.noseEnabled = noseEnabled;
	}

	public void setNoseColor(int noseColor) {
		this.noseColor = noseColor;
	}

	public int getNoseColor() {
		return noseColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public int getLineColor() {
		return lineColor;
	}
	
	public void setBottomColor(int bottomColor) {
		this.bottomColor = bottomColor;
	}

	public int getBottomColor() {
		return bottomColor;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed) {
			updateTrianglePosition();
		}
	}

	/**
	 * With width 200 and margin 10, anchor 1 gives center 10, anchor 2 gives 190, and anchor 3 or
	 * any other value gives 110.
	 */
	private void updateTrianglePosition() {
		int width = getWidth();
		switch (anchor) {
		case 1:
			center = anchorMargin;
			break;
		case 2:
			center = width - anchorMargin;
			break;
		case 3:
			center = width / 2f + anchorMargin;
			break;
		default:
			center = width / 2f + anchorMargin;
			break;
		}
		
		trianglePath = createTrianglePath(getHeight(), center);
		new StringBuilder("updateTrianglePosition: center=").append(center).append(" anchor=").append(anchor);
		new StringBuilder().append(" margin=").append(anchorMargin).append(" width=").append(width);
		new StringBuilder().append(" width=").append(width);
		DateFormats.warmUpA();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (trianglePath == null) {
			updateTrianglePosition();
		}

		canvas.drawColor(bottomColor);
		
		paint.setColor(noseColor);
		canvas.drawPath(trianglePath, paint);

		// The Paint is shared with the triangle fill, so the stroke width is saved here and
		// restored at the end. Width 0 draws hairlines.
		float oldStrokeWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(0);

		int height = getHeight();
		int width = getWidth();

		float maxX = width;
		float lastPixelY = height - 1;
		float halfpointX = center;
		float halfpointY = height;

		// where cutoff is
		float xi = halfpointX - (float) tanHalfAngle * height;
		float xii = halfpointX + (float) tanHalfAngle * height;

		// Keeps the RGB bits of lineColor and replaces its alpha byte with 0x88, giving a
		// translucent copy drawn one pixel below the solid line.
		paint.setColor((lineColor & 0xFFFFFF) | 0x88000000);
		canvas.drawLine(0, 1, xi, 1, paint);
		canvas.drawLine(xi, 1, halfpointX, lastPixelY + 1, paint);
		canvas.drawLine(halfpointX, halfpointY, xii, 1, paint);
		canvas.drawLine(xii, 1, maxX, 1, paint);

		paint.setColor(lineColor);
		canvas.drawLine(0, 0, xi, 0, paint);
		canvas.drawLine(xi, 0, halfpointX, lastPixelY, paint);
		canvas.drawLine(halfpointX, halfpointY, xii, 0, paint);
		canvas.drawLine(xii, 0, maxX, 0, paint);

		paint.setStrokeWidth(oldStrokeWidth);

	}

	/**
	 * With height 20, center 100 and tanHalfAngle 1, the corners are (80,0), (100,19) and (120,0).
	 * This matches the xi and xii points where onDraw's outline leaves the top edge.
	 */
	private Path createTrianglePath(float height, float centerX) {
		Path triangle = new Path();
		float xi = (float) tanHalfAngle * height;
		float x1 = centerX - xi;
		float x2 = centerX;
		float x3 = centerX + xi;
		float y0 = 0;
		float y1 = height - 1;
		triangle.moveTo(x1, y0);
		triangle.lineTo(x2, y1);
		triangle.lineTo(x3, y0);
		triangle.lineTo(x1, y0);

		return triangle;
		
	}

	public int getAngle() {
		return angle;
	}

	/**
	 * Negative angles are mirrored and reduced below 180. For example, 100 gives tan(50°) ≈ 1.19,
	 * -90 gives tan(45°) = 1, and 180 becomes 0, which gives a flat nose.
	 */
	public void setAngle(int angle) {
		this.angle = Math.abs(angle) % 180;
		tanHalfAngle = Math.tan(this.angle / 180.0 / 2 * Math.PI);
	}

}
