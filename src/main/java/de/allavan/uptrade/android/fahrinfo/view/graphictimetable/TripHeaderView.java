/*
 * Plain LinearLayout subtype with only the code constructor, so it cannot be inflated from layout
 * XML.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One cell of the trip header bar.
 */
public class TripHeaderView extends LinearLayout {

	public TripHeaderView(Context context) {
		super(context);
	}
}
