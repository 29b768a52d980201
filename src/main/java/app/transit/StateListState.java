package app.transit;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

/**
 * <p>State constants for all descendants of {@link ThemedStateDrawable}.</p>
 */
class StateListState extends DrawableConstantState
{
	/** current the state set for drawables, contains all possible states */
	private int[][] stateSets;

	/**
	 * Copy constructor.
	 * 
	 * @param origin
	 *        Original state list to copy state data from.
	 * @param owner
	 *        Drawable owning this state.
	 * @param res
	 *        Resources to inherit drawables from.
	 */
	StateListState(StateListState origin, ThemedStateDrawable owner, Resources res)
	{
		// Holds one state set per child drawable, at the same index as the child.
		super(origin, owner, res);

		if (origin != null)
		{
			// Shares the origin's array. cloneStateSets gives this state its own copy.
			this.stateSets = origin.stateSets;
		}
		else
		{
			// no origin - create empty state sets
			this.stateSets = new int[this.drawables.length][];
		}
	}

	/**
	 * Replaces the state sets by a deep copy of them.
	 */
	@Override
	void cloneStateSets()
	{
		// Deep copy: both the outer array and each inner array are new. Null entries stay null.
		int[][] srccharacteristics = this.stateSets;
		int[][] dstcharacteristics = new int[srccharacteristics.length][];

		for (int i = srccharacteristics.length - 1; i >= 0; --i)
		{
			dstcharacteristics[i] = srccharacteristics[i] != null ? srccharacteristics[i].clone() : null;
		}

		this.stateSets = dstcharacteristics;
	}

	/**
	 * Adds a drawable of the given state.
	 * 
	 * @param stateSet
	 *           States for which the drawable should be shown.
	 * @param drawable
	 *           The drawable to show.
	 * 
	 * @return The index of the drawable for caching.
	 */
	final int addStateSet(int[] stateSet, Drawable drawable)
	{
		int pos = this.addChild(drawable);
		// Stored at the index addChild returned, so state sets and children stay aligned.
		this.stateSets[pos] = stateSet;
		return pos;
	}

	/**
	 * Returns the index for the given state, or <code>-1</code> in case no state matches.
	 */
	final int indexOfStateSet(final int[] stateSet)
	{
		final int[][] stateSets = this.stateSets;
		final int N = this.childCount;
		// Only the first childCount slots are scanned. The first match wins, so the order of
		// addStateSet calls sets priority.
		for (int i = 0; i < N; i++)
		{
			if (StateSet.stateSetMatches(stateSets[i], stateSet))
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public Drawable newDrawable()
	{
		return new ThemedStateDrawable(this, null);
	}

	@Override
	public Drawable newDrawable(Resources res)
	{
		return new ThemedStateDrawable(this, res);
	}

	@Override
	public final void growArray(int oldSize, int newSize)
	{
		super.growArray(oldSize, newSize);

		final int[][] newStateSets = new int[newSize][];
		// Keeps stateSets the same length as the child arrays. The first oldSize entries are
		// copied and the new slots are null.
		System.arraycopy(this.stateSets, 0, newStateSets, 0, oldSize);
		this.stateSets = newStateSets;
	}
}
