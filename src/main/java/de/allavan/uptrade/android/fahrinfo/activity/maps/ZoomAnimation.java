package de.allavan.uptrade.android.fahrinfo.activity.maps;

/**
 * Time-based zoom and pan over 300 ms. Scale is relative to the matrix at the start, and the pan
 * moves the focus point toward the view centre.
 */
public final class ZoomAnimation {

	private float currentScale;
	private float endScale;
	private float focusX;
	private float focusY;
	private float xStep;
	private float yStep;
	private float scaleStep;
	private float currentX;
	private float currentY;
	private float offsetX;
	private float offsetY;
	private float viewWidth;
	private float viewHeight;
	private long startTime;
	private long duration;
	/**
	 * Starts out finished, so advance returns false until start is called.
	 */
	private boolean finished = true;
	private float rate;

	/**
	 * Must be set before start, since start derives the pan offset from the view size.
	 */
	public final void setViewSize(float width, float height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}

	/**
	 * Starte die Animation, setzte Scale und Position
	 * 
	 * @param startScale start scale
	 * @param endScale end scale
	 * @param focusX focus X
	 * @param focusY focus Y
	 */
	public final void start(
		float startScale,
		float endScale,
		float focusX,
		float focusY
	) {
		startTime = System.currentTimeMillis();
		// Stored relative to the start scale: from 2 to 4 gives 2, applied on top of the start
		// matrix.
		this.endScale = endScale / startScale; //TODO: accommodate for non-uniform scales
		// Chosen so that scaleStep times 300 adds up to endScale minus 1.
		this.scaleStep = (this.endScale - 1) / 300.0f;
		this.focusX = focusX;
		this.focusY = focusY;
		// Moves the focus point to the view centre. With a width of 800 and focusX 100, offsetX is
		// 300.
		this.offsetX = (viewWidth / 2.0f) - focusX;
		this.offsetY = (viewHeight / 2.0f) - focusY;
		this.xStep = offsetX / 300.0f;
		this.yStep = offsetY / 300.0f;
		this.duration = 300;
		// At 300 ms the sine argument reaches pi/2, so the factor reaches 300 and the end values
		// are hit exactly.
		this.rate = 0.0052359877F; // Pi / 600
		finished = false;
	}

	/**
	 * Beendet die Animation.
	 */
	public final void finish() {
		finished = true;
	}

	public final boolean isFinished() {
		return finished;
	}

	/**
	 * Berechnet den Animationsschritt fuer die aktuelle Zeit.
	 */
	public final boolean advance() {
		boolean continueAnimating;

		if (finished) {
			continueAnimating = false;
		} else {
			long currentTime = System.currentTimeMillis() - startTime;
			// Past the duration, the end values are used. That frame still returns true, and later
			// calls return false.
			if (currentTime > duration) {
				currentScale = endScale;
				currentX = offsetX;
				currentY = offsetY;
			} else {
				// The sine makes the motion ease out: fast at first, slowing toward the end.
				float factor = duration * (float) Math.sin(currentTime * rate);
				currentScale = (scaleStep * factor) + 1.0f;
				currentX = xStep * factor;
				currentY = yStep * factor;
			}

			//check to see if we are finished
			if (currentTime > duration) {
				finished = true;
			}
			continueAnimating = true;
		}

		return continueAnimating;
	}

	public final float getScale() {
		return currentScale;
	}

	public final float getCurrentX() {
		return currentX;
	}

	public final float getCurrentY() {
		return currentY;
	}

	public final float getFocusX() {
		return focusX;
	}

	public final float getFocusY() {
		return focusY;
	}
}
