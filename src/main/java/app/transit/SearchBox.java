/*
 * Geographic rectangle given by two corner points; isPresent reports true, unlike the empty
 * variant.
 */
package app.transit;

public class SearchBox implements Presence {
    private GeoPoint topLeft;
    private GeoPoint bottomRight;

    static {
        new EmptySearchBox();
    }

    public SearchBox() {
        super();
    }

    private SearchBox(GeoPoint topLeft, GeoPoint bottomRight) {
        super();
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    /**
     * The first corner pairs the smallest longitude with the largest latitude, and the second
     * pairs the largest longitude with the smallest latitude.
     */
    public SearchBox(GeoBounds bounds) {
    	this(new GeoPoint(bounds.minLon, bounds.maxLat), new GeoPoint(bounds.maxLon, bounds.minLat));
    }

    public boolean isPresent() {
        return true;
    }
}
