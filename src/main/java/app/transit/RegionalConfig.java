package app.transit;

/**
 * Configuration providing the package name and the app name.
 */
public class RegionalConfig extends TransportConfig {

    public static String getPackageName() {
        return "com.example.fahrinfo.region";
    }

    @Override
    public final String getAppName() {
        return "fahrinfo-dresden";
    }
}
