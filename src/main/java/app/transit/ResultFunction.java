/*
 * Keyed transform passing non-null input through and replacing null with getDefault; this base is
 * disabled with a null default.
 */
package app.transit;

public class ResultFunction {

    public ResultFunction(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return false;
    }

    public Object getDefault() {
        return null;
    }

    public Object apply(Object other) {
        return other == null ? getDefault() : other;
    }

    public String key;

}
