/*
 * Exposes two string constants from ConfigStrings as PRIMARY_VALUE and SECONDARY_VALUE; the class
 * cannot be instantiated.
 */
package app.transit;

/**
 * Build-time values read by TransportConfig. Both are unset in this build.
 */
public final class BuildSettings {
    public static final String PRIMARY_VALUE = ConfigStrings.placeholderOne;
    public static final String SECONDARY_VALUE = ConfigStrings.placeholderTwo;

    private BuildSettings() {
    }
}
