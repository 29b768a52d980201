/*
 * Horizontal scroll view that reports each scroll change, together with itself as the source, to
 * one registered ScrollObserver, so an observer fed by several views can tell them apart.
 * getInnerHeight returns the height of the content, looking through a nested vertical observable
 * scroll view.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView subclass providing the {@link ScrollObserver} interface
 */
public class ObservableHScrollView extends HorizontalScrollView {

	/**
	 * Null means that scroll changes are not reported.
	 */
	private ScrollObserver scrollListener  = null;


	public ObservableHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollObserver scrollListener) {
		this.scrollListener = scrollListener;
	}

	// Forward scroll changes to the observer
	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
	
		if(scrollListener != null) {
			// onScrollChanged also runs for programmatic scrollTo calls, so mirrored positions are
			// reported back to the observer as well.
			scrollListener.onHorizontalScroll(this, left, top);
		}
	}

	/**
	 * Height of the single child, or 0 without one; a nested ObservableVScrollView is asked for
	 * its own inner height instead.
	 */
	public int getInnerHeight() {
		View v = getChildAt(0);
		if (v instanceof ObservableVScrollView) {
			return ((ObservableVScrollView)v).getInnerHeight();
		}
		return v != null ? v.getHeight() : 0;
	}
}
