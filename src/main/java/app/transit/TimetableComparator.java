package app.transit;

import java.util.Comparator;

/**
 * Orders by higher weight, then earlier first departure, then earlier final arrival. Only schedule
 * 0 of each timetable is compared.
 */
public final class TimetableComparator implements Comparator {

	@Override
	public final int compare( final Object o1, final Object o2 ) {
		// The raw Comparator casts, so every element compared must be an Itinerary.
		Itinerary timetable1 = (Itinerary)o1;
		Itinerary timetable2 = (Itinerary)o2;
		int result;
		/*
		 * higher weight first
		 */
		result = timetable2.getWeight() - timetable1.getWeight();
		if (result == 0) {
			/*
			 * then by the first stop of the first leg
			 */
			result = timetable1.getSchedule( 0 ).getOverview().getLeg(0).getStop(0).getDatetime().getDatetime().compareTo(
					timetable2.getSchedule( 0 ).getOverview().getLeg(0).getStop(0).getDatetime().getDatetime());
			if (result == 0) {
				/*
				 * then by the last stop of the last leg
				 */
				result = timetable1.getSchedule( 0 ).getOverview().getLastLeg().getStop( -1 ).getDatetime().getDatetime().compareTo(
						timetable2.getSchedule( 0 ).getOverview().getLastLeg().getStop( -1 ).getDatetime().getDatetime() );
			}
		}
		return result;
	}

}
