package app.transit;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Startet mehrere Animationen gleichzeitig.
 */
public final class AnimatorSet
{
	/**
	 * Wird über den Verlauf der Animationen benachrichtigt.
	 */
	AnimatorCallback callback;
	/**
	 * Die Animationen, die gleichzeitig gestartet werden.
	 */
	final ArrayList<Animation2> animators = new ArrayList<>();
	/**
	 * Die Dauer aller Animationen in Millisekunden.
	 */
	private long duration = -1L;
	/**
	 * Der interne Listener.
	 */
	private final AnimatorListener internalListener = new TransitionListener(this);
	/**
	 * Der Interpolator.
	 */
	private Interpolator interpolator;
	/**
	 * Ob die Animationen gestartet wurden.
	 */
	private boolean started;

	/**
	 * Fügt eine Animation hinzu.
	 */
	public final AnimatorSet add(Animation2 paramAnimation2)
	{
		// Additions after start are silently dropped.
		if (!started)
			animators.add(paramAnimation2);
		return this;
	}

	/**
	 * Fügt zwei Animationen hinzu, die zweite startet nach der ersten.
	 */
	public final AnimatorSet chain(Animation2 paramAnimation1, Animation2 paramAnimation2)
	{
		animators.add(paramAnimation1);
		// The delay uses the first animation's duration at call time. If the first lasts 400 ms,
		// the second starts 400 ms later, even if start later applies another duration.
		paramAnimation2.setStartDelay(paramAnimation1.getDuration());
		animators.add(paramAnimation2);
		return this;
	}

	/**
	 * Startet alle Animationen.
	 */
	public final void start()
	{
		// A second start is a no-op until cancel or reset.
		if (started)
			return;
		Iterator<Animation2> iter = animators.iterator();
		while(iter.hasNext())
		{
            Animation2 localAnimation = iter.next();
			long l = duration;
			// The default -1 leaves each animation's own duration unchanged.
			if (l >= 0L)
				localAnimation.setDuration(l);
			Interpolator localInterpolator = interpolator;
			if (localInterpolator != null)
				localAnimation.setInterpolator(localInterpolator);
			// The internal listener is attached only if a callback was set before start.
			if (callback != null)
				localAnimation.setListener(internalListener);
			localAnimation.start();
		}
		started = true;
	}

	/**
	 * Setzt den Startzustand zurück.
	 */
	final void reset()
	{
		// Allows start to run again without cancelling the running animations.
		started = false;
	}

	/**
	 * Bricht alle gestarteten Animationen ab.
	 */
	public final void cancel()
	{
		// Does nothing unless the set was started. Afterwards start may run again.
		if (!this.started)
			return;
		Iterator<Animation2> localIterator = this.animators.iterator();
		while (localIterator.hasNext())
		{

            Animation2 localAnimation = (Animation2) localIterator.next();
			localAnimation.cancel();
		}
		this.started = false;
	}

	/**
	 * Setzt die Dauer aller Animationen auf den Standardwert.
	 */
	public final AnimatorSet useDefaultDuration()
	{
		// The default duration is 250 ms. It is ignored once the set has started.
		if (!this.started)
			duration = 250L;
		return this;
	}

	/**
	 * Setzt den Interpolator der Animationen.
	 */
	public final AnimatorSet setInterpolator(Interpolator paramInterpolator)
	{
		if (!this.started)
			interpolator = paramInterpolator;
		return this;
	}

	/**
	 * Setzt den Callback, der benachrichtigt wird.
	 */
	public final AnimatorSet setCallback(AnimatorCallback paramAnimatorCallback)
	{
		if (!this.started)
			callback = paramAnimatorCallback;
		return this;
	}
}
