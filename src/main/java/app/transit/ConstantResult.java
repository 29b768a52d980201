/*
 * Result function that ignores its input and returns the value fixed at construction, keyed by the
 * error group's name.
 */
package app.transit;

public final class ConstantResult extends DefaultResult {

    public ConstantResult(ErrorGroup group, Object result) {
        super(group);
        this.value = result;
    }

    @Override
    public final Object apply(Object other) {
        return this.value;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    private final Object value;

}
