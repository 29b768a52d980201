package app.transit;

/**
 * Keeps the last 4 samples in a ring buffer. Times are in ms and speeds in units per second.
 */
public final class SpeedTracker {
	private static final String TAG = SpeedTracker.class.getName();

	private static final int HISTORY_SIZE = 4;				// number of positions samples to track
	private static final int DETECT_INTERVAL_MS = 200; 	// Speed is averaged over this interval of time.
	private float xs[] = new float[HISTORY_SIZE];
	private float ys[] = new float[HISTORY_SIZE];
	private long times[] = new long[HISTORY_SIZE];
	private float speedX = 0.0f;
	private float speedY = 0.0f;
	private int head = 0;  // points to the last added sample
	private int count = 0; // number of samples tracked

	public final void addSample(float x, float y, long time) {
		if (count < HISTORY_SIZE)
			count++;
		// head moves before the write, so it always indexes the newest sample; once full, the
		// oldest is overwritten.
		head = (head + 1) % HISTORY_SIZE;
		xs[head] = x;
		ys[head] = y;
		times[head] = time;
	}

	/**
	 * The arrays and head are kept; count 0 makes the old samples unreachable.
	 */
	public final void reset() {
		count = 0;
		speedX = 0.0f;
		speedY = 0.0f;
	}

	// The index of the oldest tracked position sample in xs[], ys[], times[].
	private int oldestIndex() {
		// Example: head 1, count 3 gives (1-3+1+4)%4 = 3, so the samples sit at 3, 0, 1.
		return (head - count + 1 + HISTORY_SIZE) % HISTORY_SIZE;
	}

	public final float getSpeedX() {
		return speedX;
	}

	public final float getSpeedY() {
		return speedY;
	}

	// Compute average rate of change in x and y (per second).
	public final void computeSpeed() {
		if (count <= 1) {
			speedX = 0.0f;
			speedY = 0.0f;
			return;
		}

		final long[] _times   = times;

		// prune old entries
		final float[] _xs = xs;
		final float[] _ys = ys;
		final long prevTime = _times[head];
		// Samples more than 200 ms older than the newest are dropped for good by lowering count.
		final long recentTime = prevTime - DETECT_INTERVAL_MS;
		int oi = oldestIndex();
		while (_times[oi] < recentTime && count > 0) {
			oi = (oi + 1) % HISTORY_SIZE;
			count--;
		}

		// compute average speed over at most DETECT_INTERVAL_MS of recent history
		int  i = oldestIndex();
		int ix = i;
		int nSamples = count;
		final long t0 = _times[i];
		final float x0 = _xs[i];
		final float y0 = _ys[i];
		float vx0 = 0;
		float vy0 = 0;
		// Runs nSamples-1 times and pairs each later sample with the oldest one. The running
		// halving weights later pairs more.
		for (int k = 0; ++k < nSamples; ) {
			ix           = (ix + 1) % HISTORY_SIZE;
			long delta_t = _times[ix] - t0;
			// Equal or out-of-order timestamps are skipped to avoid dividing by zero or a negative
			// gap.
			if (delta_t <= 0)
				continue;
			// Example: 30 units over 100 ms gives 300 per second.
			float speed  = (_xs[ix] - x0) / delta_t * 1000.0f;
			// A running value of exactly 0 counts as unset, so the next speed replaces it.
			if (vx0 == 0)
				vx0 = speed;
			else
				vx0 = (vx0 + speed) * 0.5f;
			speed = (_ys[ix] - y0) / delta_t * 1000.0f;
			if (vy0 == 0)
				vy0 = speed;
			else
				vy0 = (vy0 + speed) * 0.5f;
		}

		// Infinite values become ±Float.MAX_VALUE.
		speedX = Math.min(vx0, Float.MAX_VALUE );
		speedX = Math.max(speedX, -Float.MAX_VALUE);
		speedY = Math.min(vy0, Float.MAX_VALUE );
		speedY = Math.max(speedY, -Float.MAX_VALUE);
	}
}
