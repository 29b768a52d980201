package app.transit;

/**
 * The app's configuration: names its preferences; all other values come from RegionalConfig and
 * TransportConfig.
 */
public final class DresdenConfig extends RegionalConfig {

    /** Version of this configuration; unset in this build. */
    public static final String version = ConfigStrings.placeholderThree;

    public static String getPreferencesPrefix() {
        return getPackageName();
    }

    public static String getPreferencesName() {
        return getPreferencesPrefix() + "_preferences";
    }
}
