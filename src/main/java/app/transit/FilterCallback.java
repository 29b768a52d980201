/*
 * An LruCache keyed by any object, holding 64 entries unless given another size. getInstance and
 * getDefault return the same shared cache, while create returns a new cache of its own.
 */
package app.transit;

import androidx.collection.LruCache;

/**
 * Cache of rendered icons and images, keyed by render state. One shared instance serves the
 * whole app; fragments and dialogs may hold their own.
 */
public class FilterCallback<T> extends LruCache<Object, T> {

    /**
     * Created with the class, so every caller of getInstance or getDefault shares this one cache.
     */
    private static final FilterCallback<Object> INSTANCE = new FilterCallback<Object>();

    public FilterCallback() {
        this(64);
    }

    /**
     * @param size the number of entries kept
     */
    public FilterCallback(int size) {
        // LruCache counts entries, not bytes, unless sizeOf is overridden, and this class does not
        // override it.
        super(size);
    }

    public static FilterCallback<Object> getInstance() {
        return INSTANCE;
    }

    public static FilterCallback<Object> getDefault() {
        return INSTANCE;
    }

    public static FilterCallback<Object> create() {
        return new FilterCallback<Object>();
    }
}
