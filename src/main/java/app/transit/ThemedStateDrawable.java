/*
 * A stateful drawable that picks a child by matching the current state set against its
 * StateListState, falling back to the wildcard entry when no set matches. The state is applied
 * again after construction and after applyTheme. mutate clones the state sets at most once per
 * instance.
 */
package app.transit;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

class ThemedStateDrawable extends BaseStateDrawable {

	/**
	 * Assigned only through setConstantState with a StateListState; the byte constructor leaves it
	 * null.
	 */
	private StateListState constantState;
	private boolean mutated;

	@Override
	DrawableConstantState createConstantState() {
		return newConstantState ();
	}

	ThemedStateDrawable() {
		this (null, null);
	}

	@Override
	protected boolean onStateChange (final int[] stateSet) {
		final boolean changed = super.onStateChange( stateSet );

		int idx = constantState.indexOfStateSet( stateSet );
		if (idx < 0) {
			idx = constantState.indexOfStateSet (StateSet.WILD_CARD);
		}

		// selectState runs even when the base class already reported a change, and either change
		// makes the result true.
		return selectState( idx ) || changed;
	}

	@Override
	public Drawable mutate () {
		if (!mutated  &&  super.mutate() == this ) {
			constantState.cloneStateSets ();
			mutated = true;
		}
		return this;
	}

	StateListState newConstantState() {
		return new StateListState( constantState, this, null );
	}

	@Override
	public void applyTheme (final Resources.Theme t) {
		super.applyTheme( t );
		onStateChange (this.getState());
	}

	@Override
	protected void setConstantState( final DrawableConstantState state ) {
		super.setConstantState( state );
		if (state instanceof StateListState) {
			constantState = (StateListState)state;
		}
	}

	@Override
	public boolean isStateful () {
		return true;
	}

	ThemedStateDrawable( final StateListState constantState, final Resources res) {
		setConstantState( new StateListState( constantState, this, res ) );
		// Applies the current state at once, so a child is selected before the first state change
		// arrives.
		onStateChange (this.getState());
	}

	// creates an instance without any constant state
	ThemedStateDrawable( final byte unused ) {
	}
}
