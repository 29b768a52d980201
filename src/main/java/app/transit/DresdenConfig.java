package app.transit;

/**
 * Adds nothing. All values come from RegionalConfig and TransportConfig.
 */
public final class DresdenConfig extends RegionalConfig {

}
