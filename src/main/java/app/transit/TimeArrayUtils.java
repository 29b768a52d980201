/*
 * Static helpers for per-stop times. interpolateTimes builds times from scheduled times and
 * reported delays. spreadTimes spaces out runs of times that fall within 30 seconds of an anchor
 * time.
 */
package app.transit;

public class TimeArrayUtils {
    static { TimeArrayUtils.class.getSimpleName (); }

    /**
     * Fills times with the stops' times, interpolating the delay between stops that report one.
     * @param stops the stops, at least as many as times
     * @param times receives the computed times in place
     */
    public static void interpolateTimes(final ScheduledStop[] stops, final long[] times) {
        int lastObservedNodeIdx = -1;
        for (int i = 0; i < times.length; i++) {
            final ScheduledStop stop = stops[i];
            if (stop.isLate()) {
                long lastObservedDelay;
                long currentObservedDelay;
                // Before the first late stop there is no earlier delay, so the stops before this
                // one take its delay unchanged (delta 0).
                if (lastObservedNodeIdx == -1) {
                    currentObservedDelay = stop.getDelayMillis();
                    lastObservedDelay = currentObservedDelay;
                }
                else {
                    lastObservedDelay = stops[lastObservedNodeIdx].getDelayMillis();
                    currentObservedDelay = stop.getDelayMillis();
                }
                // interpolate
                long delta = (currentObservedDelay - lastObservedDelay);
                for (int ii = lastObservedNodeIdx + 1; ii < i; ii++) {
                    // With a delay of 60000 ms at index 2 and 120000 ms at index 5, delta is
                    // 60000, so index 3 gets 80000 and index 4 gets 100000 added to their
                    // scheduled times.
                    long interpDelay = lastObservedDelay + (delta * (ii - lastObservedNodeIdx) / (i - lastObservedNodeIdx)); 
                    times[ii] = interpDelay + stops[ii].getScheduledDatetime().getTimeMillis();
                }
                // The late stop itself takes its own datetime rather than an interpolated one.
                times[i] = stop.getDatetime().getTimeMillis();
                lastObservedNodeIdx = i;
            }
        }

        // delay others
        long lastDelay = (lastObservedNodeIdx == -1) ? 0 : stops[lastObservedNodeIdx].getDelayMillis();
        for (int i = lastObservedNodeIdx + 1; i < times.length; i++) {
            times[i] = lastDelay + stops[i].getScheduledDatetime().getTimeMillis();
        }
    }

    public static void spreadTimes (long[] times) {
		if (times.length <= 0) return;

		int prev = 0;
		long prevT = times[0];
		for (int i = 1; i < times.length; i++) {
			long t = times[i];

			// A time at least 30000 ms after prevT closes the run and becomes the new anchor;
			// times 0, 5000, 10000, 40000 become 0, 10000, 20000, 40000.
			if (t - prevT >= 30000) {
				if (prev < i-1) {
					// spread on
					long delta = (30000 / (i - prev));
					for (int ii = 1; ii < (i - prev); ii++) {
						times[prev + ii] = prevT + (ii * delta);
					}
				}
				prev = i;
				prevT = t;
			}
			else if (i == times.length - 1) {
				long delta = (30000 / (i - prev));
				for (int ii = 1; ii <= (i - prev); ii++) {
					times[prev + ii] = prevT + (ii * delta);
				}
			}
		}

    }
}
