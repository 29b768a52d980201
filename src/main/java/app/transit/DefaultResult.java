/*
 * Enabled result function keyed by an error group's name whose default, returned for null input,
 * is Boolean.TRUE.
 */
package app.transit;

public class DefaultResult extends ResultFunction {

    public DefaultResult(ErrorGroup group) {
        super(group.getName());
    }

    @Override
    public final Object getDefault() {
        return Boolean.TRUE;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
