package app.transit;

/**
 * Marker interface implemented by {@link TabManager}
 */
public interface Routable {

}
