/*
 * Search parameters: a desired time, a type, surrounding points and an optional SearchBox, with a
 * shared EMPTY placeholder.
 */
package app.transit;

import java.util.List;

public class SearchRequest implements Presence {
    public static final SearchRequest EMPTY;
    private Datetime desiredDatetime;
    private int type;
    private List<AbstractPoint> surroundingPoints;
    private SearchBox searchBox;

    static {
        EMPTY = new EmptySearchRequest();
    }

    public SearchRequest() {
        super();
    }

    /**
     * Goes through ListUtil.nullToEmpty, so the unset raw field is not handed out directly.
     */
    public final List<AbstractPoint> getSurroundingPoints() {
        return ListUtil.nullToEmpty(this.surroundingPoints);
    }

    public final void setSearchBox(SearchBox searchBox) {
        this.searchBox = searchBox;
    }

    public boolean isPresent() {
        return true;
    }
}
