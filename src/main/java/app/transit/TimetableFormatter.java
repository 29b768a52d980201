package app.transit;

/**
 * Builds the subject and body of a shared itinerary email. Subclasses decide how points are named.
 */
public abstract class TimetableFormatter {

    /**
     * Formats subject of an email
     *
     * @param itinerary itinerary to format
     * @return formatted email subject
     */
    public abstract String formatSubject(Itinerary itinerary);

    /**
     * Formats body of an email
     *
     * @param itinerary itinerary to format
     * @param entry index of the itinerary entry to format
     * @return formatted email body
     */
    public abstract String formatMailBody(Itinerary itinerary, int entry);

}
