/*
 * Keeps one progress state and relays it to a set of listeners. Before start the values are only
 * stored. start pushes indeterminate, progress and max to every listener and shows each, and later
 * changes are forwarded at once. A listener added after start is brought up to date, including
 * finish, and shown immediately, so it matches the others.
 */
package app.transit;

import java.util.ArrayList;
import java.util.List;

public final class ProgressTracker
{
	private List<ProgressListener> listeners = new ArrayList<ProgressListener>();
	private boolean indeterminate = true;
	private int max = 0;
	private int progress = 0;
	private boolean started = false;
	private boolean finished = false;

	public final void addListener(ProgressListener listener)
	{
		if (listener == null)
		{
			throw new NullPointerException();
		}

		// Duplicates are ignored, so a listener is not notified twice per change.
		if (!this.listeners.contains(listener))
		{
			this.listeners.add(listener);
			if (started)
			{
				listener.setIndeterminate(indeterminate);
				listener.setProgress(progress);
				listener.setMax(max);
				if (finished)
				{
					listener.finish();
				}
				listener.show();
			}
		}
	}

	/**
	 * dismiss is called only on a listener that was actually registered.
	 */
	public final void removeListener(ProgressListener listener)
	{
		if (this.listeners.remove(listener))
		{
			listener.dismiss();
		}
	}

	public final void start()
	{
		if (started)
		{
			// Start may happen only once; a second call throws.
			throw new IllegalStateException("Progress already started");
		}
		started = true;
		for (ProgressListener listener : this.listeners)
		{
			listener.setIndeterminate(indeterminate);
			listener.setProgress(progress);
			listener.setMax(max);
			listener.show();
		}
	}

	public final void clearListeners()
	{
		for (ProgressListener listener : listeners)
		{
			listener.dismiss();
		}
		this.listeners.clear();
	}

	/**
	 * Only the first call counts. A finish before start is remembered and replayed to listeners
	 * added later, but start itself does not forward it.
	 */
	public final void finish()
	{
		if (!this.finished)
		{
			this.finished = true;
			if (this.started)
			{
				for (ProgressListener listener : this.listeners)
				{
					listener.finish();
				}
			}
		}
	}

	public final void setIndeterminate(boolean indeterminate)
	{
		if (this.indeterminate != indeterminate)
		{
			this.indeterminate = indeterminate;
			if (this.started)
			{
				for (ProgressListener listener : this.listeners)
				{
					listener.setIndeterminate(indeterminate);
				}
			}
		}
	}

	public final void setProgress(int progress)
	{
		this.progress = progress;
		
		if (this.started)
		{
			for (ProgressListener listener : this.listeners)
			{
				listener.setProgress(progress);
			}
		}
	}

	public final void setMax(int max)
	{
		this.max = max;
		
		if (this.started)
		{
			for (ProgressListener listener : this.listeners)
			{
				listener.setMax(max);
			}
		}
	}

	public final void showAll()
	{
		if (this.started)
		{
			for (ProgressListener listener : this.listeners)
			{
				listener.show();
			}
		}
	}
}
