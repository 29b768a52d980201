package app.transit;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * host is null until attach, so getHost, getActivity, getContext and resolveCode only work after
 * attach.
 */
public abstract class AbstractKmAction {

    static {
        StringBuilder builder = (new StringBuilder());
        builder.append(AbstractKmAction.class.getName());
        builder.append(".KM_ACTION");
    }

    private ActionHost host = null;

    private boolean cancelled = false;

    public AbstractKmAction() {
        super();
    }

    protected final ActionHost getHost() {
        return this.host;
    }

    protected final Activity getActivity() {
        return this.host.getActivity();
    }

    protected final Context getContext() {
        return this.host.getContext();
    }

    /**
     * Attaches this action to its host and then calls {@link #onAttached()}.
     * 
     * @param owner the owning host
     */
    public final void attach(ActionHost owner) {
        // host is set before onAttached, so the hook can already use it.
        this.host = owner;
        this.onAttached();
    }

    protected abstract void onAttached();

    protected final int resolveCode(Fragment dest) {
        return this.host.resolveCode(dest);
    }

    /**
     * Returns whether {@link #cancel()} has been called
     * 
     * @return <code>true</code>, if the action was cancelled
     */
    public final boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * Marks this action as cancelled.
     */
    public void cancel() {
        // Nothing in this class resets cancelled to false.
        this.cancelled = true;
    }

}
