/*
 * Base for renderers. A subclass's setters change a state object, createState returns it, and
 * render turns it into the result. build adds an optional lookup in a FilterCallback, keyed by
 * state equality. Caching relies on equal states giving equal results and on copy giving an
 * independent key.
 */
package app.transit;

/**
 * Renders its current state into a drawable, icon or span. With a cache set, equal states are
 * rendered once and the stored result is returned afterwards.
 */
public abstract class Renderer {

    /**
     * Starts null, so nothing is cached until setFilterCallback is called.
     */
    private FilterCallback<? super Object> cache = null;

    /**
     * Returns the state the setters of the subclass change; build renders it.
     */
    public abstract RenderState createState();

    protected abstract Object render(RenderState state);

    /**
     * Null turns caching off.
     */
    public final void setFilterCallback(FilterCallback<? super Object> cache) {
        this.cache = cache;
    }

    /**
     * Renders the current state, or returns the cached result of an equal state.
     */
    public final Object build() {
        final RenderState state = createState();
        // Read once into a local, so a setFilterCallback on another thread cannot swap caches in
        // the middle of a build.
        final FilterCallback<? super Object> cache = this.cache;
        if (cache == null) {
            return render(state);
        }
        Object result = cache.get(state);
        // A null render result is never stored, so that state is rendered again on every call.
        if (result == null) {
            result = render(state);
            // Keyed by a copy, because the renderer goes on changing its own state.
            if (result != null) {
                cache.put(state.copy(), result);
            }
        }
        return result;
    }

}
