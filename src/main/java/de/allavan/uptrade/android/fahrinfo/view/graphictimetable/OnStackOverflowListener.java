/*
 * Callback with one parameterless method; it carries no detail of the overflow.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

/**
 * Told when drawing the graphic timetable overflowed the stack.
 */
public interface OnStackOverflowListener {
	public void onStackOverflow();
}
