/*
 * Extends ExpandableListView so that its saved instance state also records which groups are
 * expanded. getViewState and setViewState let callers take and reapply that state outside the
 * normal save cycle. Restoring applies the expansion flags only when the saved array length equals
 * the adapter's current group count, and then hands the wrapped parent state to
 * ExpandableListView.
 */
package de.allavan.uptrade.eoslib.view.expandable;

import android.os.Parcelable;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

@Deprecated
public class ExpandableNoseListView extends ExpandableListView {
	/**
	 * Needs an adapter to be set, because it reads the group count from it.
	 */
	public Parcelable getViewState() {
		int count = getExpandableListAdapter().getGroupCount();
		final boolean []expandedGroups = new boolean[count];
		for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
			expandedGroups[i] = isGroupExpanded(i);
		}
		return new SavedState(expandedGroups, super.onSaveInstanceState());
	}

	public void setViewState(Parcelable state) {
		onRestoreInstanceState(state);
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
		return getViewState();
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// A null state is ignored, and a Parcelable not created here goes straight to the parent.
		if (state == null) {
			return;
		}
		
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		
		ExpandableListAdapter groupAdapter = getExpandableListAdapter();
		SavedState savedState = (SavedState)state;
		int count = groupAdapter.getGroupCount();
		
		if (savedState.expandedGroups.length == count)
			for (int i = 0; i < count; i++) {
				if (savedState.expandedGroups[i]) {
					expandGroup(i);
				}
				else {
					collapseGroup(i);
				}
			}
		super.onRestoreInstanceState(savedState.superState);
	}

	protected ExpandableNoseListView() {
		super(null);
	}

}
