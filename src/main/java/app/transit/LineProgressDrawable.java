/*
 * Draws a rectangle whose top part is filled with the active colour and the rest with the inactive
 * colour. An overlay drawable, scaled to the width, is drawn at topMargin. setProgress clamps the
 * value to 0..1 and invalidates only on a change. onDraw maps progress to the boundary height in
 * two linear phases.
 */
package app.transit;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class LineProgressDrawable extends ShapeDrawable {
	
	private final static String TAG = LineProgressDrawable.class.getSimpleName();

	private int inactiveColor;
	private int activeColor;
	private float progress = 0f;
	private Drawable overlay;
	private float topMargin;

	public LineProgressDrawable(Resources res, int color) {
		super(new RectShape());
		
		overlay = res.getDrawable(R.drawable.line_progress_overlay);
		topMargin = res.getDimension(R.dimen.line_progress_overlay_top_margin);
		int oWidth = overlay.getIntrinsicWidth();
		int oHeight = overlay.getIntrinsicHeight();
		// These bounds centre the overlay on y=0, so after the translate in onDraw it straddles
		// topMargin. An odd height puts the extra pixel below, e.g. height 7 gives -3..4.
		overlay.setBounds(0, -oHeight / 2, oWidth, oHeight - oHeight / 2);
		inactiveColor = res.getColor(R.color.event_progress_inactive);
		getPaint().setColor(Color.WHITE);
		activeColor = color;
	}
	
	@Override
	public void onDraw(Shape shape, Canvas canvas, Paint paint) {
		super.onDraw(shape, canvas, paint);
		int textColor = paint.getColor();
		
		float topDist; 
		// The first third of progress moves the boundary from 0 to topMargin, and the remaining
		// two thirds cover topMargin to the full height. With topMargin 30 and height 120,
		// progress 0.5 gives 30 + 0.1667*90/0.6667 = 52.5.
		float phaseWithFade = 0.33333334f;
		if (progress < phaseWithFade)
			topDist = topMargin * progress / phaseWithFade;
		else
			topDist = topMargin + (progress - phaseWithFade) * (shape.getHeight() - topMargin) / 0.6666666f;
		
		if (progress < 1f) {
			paint.setColor(inactiveColor);
			canvas.drawRect(0.0f, topDist, shape.getWidth(), shape.getHeight(), paint);
		}
		if (progress > 0f) {
			paint.setColor(activeColor);
			canvas.drawRect(0.0f, 0.0f, shape.getWidth(), topDist, paint);		
		}
		
		// The scale makes the overlay as wide as the shape. It is applied after the translate, so
		// topMargin itself is not scaled.
		float scale = (float)shape.getWidth() / (float) overlay.getBounds().width();
		canvas.translate(0f, topMargin);
		canvas.scale(scale, scale, 0f, 0f);
		overlay.draw(canvas);
		
		// Restores the colour changed above, so the paint leaves onDraw with the colour it came in
		// with.
		paint.setColor(textColor);
	}
	
	public final void setProgress(float progress) {
		float adj = 0f;
		adj = Math.min(1f, Math.max(0f, progress));
		if (adj !=  this.progress) {
			this.progress = adj;
			invalidateSelf();
		}
	}
}
