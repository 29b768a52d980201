/*
 * Holds a lower and an upper Date and tests whether a moment lies between them; the two shifted
 * getters return new Dates one millisecond inside the bounds.
 */
package de.allavan.uptrade.eoslib.view.datetime;

import java.util.Date;

@Deprecated
public final class DateRange {

	private Date lowerBound;
	private Date upperBound;
	
	public final Date getLowerBoundPlusOne() {
		return new Date(lowerBound.getTime() + 1);
	}

	public final Date getUpperBoundMinusOne() {
		return new Date(upperBound.getTime() - 1);
	}

	/**
	 * Both bounds are inclusive, so a date equal to either bound counts as contained.
	 */
	public final boolean contains(Date aDate) {
		long time = aDate.getTime();
		return upperBound.getTime() >= time && lowerBound.getTime() <= time;
	}
}
