/*
 * Vertical scrolls report only the offsets; horizontal ones also pass the ObservableHScrollView
 * that moved.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

/**
 * Told about the scrolling of the observable scroll views.
 */
public interface ScrollObserver {
	public void onVerticalScroll(int x, int y);

	public void onHorizontalScroll(ObservableHScrollView source, int x, int y);
}
