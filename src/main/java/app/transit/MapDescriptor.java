/*
 * Data holder for one map entry with no setters; its values come from JSON and are read through
 * getters.
 */
package app.transit;

import java.util.Date;

/**
 * One network map of the maps tab: the manifest keys of the image and its thumbnail, plus the
 * texts shown in the list. The field names are the JSON keys of the "maps" resource.
 */
public class MapDescriptor {

    private String resourceKey;
    private String thumbnailKey;
    private String title;
    /**
     * Kept wrapped as Datetime; getValidFrom unwraps it on each call.
     */
    private Datetime validFrom;
    private String issuer;

    /**
     * Manifest key of the map image.
     */
    public final String getResourceKey() {
        return resourceKey;
    }

    public final String getThumbnailKey() {
        return thumbnailKey;
    }

    public final String getTitle() {
        return title;
    }

    public final Date getValidFrom() {
        // A missing value falls back to Datetime.UNKNOWN, so the result is whatever its
        // getDatetime returns.
        return (validFrom == null ? Datetime.UNKNOWN : validFrom).getDatetime();
    }

    public final String getIssuer() {
        return issuer;
    }
}
