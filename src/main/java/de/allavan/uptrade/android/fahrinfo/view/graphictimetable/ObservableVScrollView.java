/*
 * Vertical scroll view that passes each new scroll position to a registered ScrollObserver and
 * reports the height of its content, looking through a nested horizontal observable scroll view.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView subclass providing the {@link ScrollObserver} interface
 */
public class ObservableVScrollView extends ScrollView {

	private ScrollObserver scrollObserver  = null;

	public ObservableVScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollObserver(ScrollObserver scrollObserver) {
		this.scrollObserver = scrollObserver;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollObserver != null) {
			// Only the new x and y are passed, with no source, because the observer handles a
			// single vertical source.
			scrollObserver.onVerticalScroll(l, t);
		}
	}
	
	/**
	 * Mirrors ObservableHScrollView.getInnerHeight, so nested scroll views are looked through
	 * alternately until a plain child is reached.
	 */
	public int getInnerHeight() {
		View v = getChildAt(0);
		if (v instanceof ObservableHScrollView) {
			return ((ObservableHScrollView)v).getInnerHeight();
		} 
		return v != null ? v.getHeight() : 0;
	}
}
