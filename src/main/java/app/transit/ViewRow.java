/*
 * Base row that binds to one view found by id in a layout and tracks an int state. setState stores
 * a changed state, moves focus on the bound view when there is one, and reports the change to the
 * SearchPanel host through onStateChanged. A row can push a non-zero state onto a linked row, and
 * refresh drops the bound view when the same instance is found again.
 */
package app.transit;

import android.content.Context;
import android.view.View;

public class ViewRow {

    static {
        ViewRow.class.getSimpleName();
    }

    private final int viewId;

    private SearchPanel host;

    private View view;

    /**
     * Row that receives this row's state in propagateState; null means none.
     */
    private ViewRow linkedRow = null;

    /**
     * 0 means inactive; setState clears focus for 0 and 1 and requests focus for 2.
     */
    private int state = 0;

    /**
     * Creates a new view-type row
     * 
     * @param id the view id
     */
    public ViewRow(int id) {
        this.viewId = id;
    }

    /**
     * Sets a back reference to the owning view panel.
     * 
     * @param host the new host
     */
    public final void setHost(SearchPanel host) {
        this.host = host;
    }

    public final boolean hasView() {
        return this.view != null;
    }

    public final View getView() {
        return this.view;
    }

    public final int getViewId() {
        return this.viewId;
    }

    protected final SearchPanel getHost() {
        return this.host;
    }

    public final void setLinkedRow(ViewRow row) {
        this.linkedRow = row;
    }

    public final void propagateState() {
        ViewRow linked = this.linkedRow;
        if(linked != null) {
            int state = this.state;
            // A state of 0 is never propagated; otherwise an expanded linked row gets 1 and any
            // other gets the same state, so state 2 becomes 1 on an expanded partner.
            if(state != 0) linked.setState(linked.isExpanded() ? 1 : state);
        }
    }

    protected View peekView() {
        return this.view;
    }

    public final boolean isActive() {
        return this.state != 0;
    }

    public final int getState() {
        return this.state;
    }

    public void setVisible(boolean visible) {
    }

    /**
     * Tells whether the row is expanded.
     * 
     * @return <code>false</code>, by default
     */
    public boolean isExpanded() {
        return false;
    }

    public final void setState(int newState) {
        // Setting the current state again does nothing and calls no callback.
        if(this.state != newState) {
            this.state = newState;
            View view = this.peekView();
            // Before a view is bound the state is still stored and reported, and only the focus
            // change is skipped.
            if(view != null) {
                switch(newState) {
                case 0:
                    view.clearFocus();
                    break;
                case 1:
                    view.clearFocus();
                    break;
                case 2:
                    view.requestFocus();
                    break;
                }
            }

            // This reaches the host, so setHost must have been called before any state change.
            this.onStateChanged(newState);
        }
    }

    public final Context getContext() {
        return this.host.getContext();
    }

    protected void onStateChanged(int newState) {
        this.host.select(this, newState);
    }

    /**
     * Passes an action originating from this row to the host.
     * 
     * @param action the action code
     */
    protected final void notifyHost(int action) {
        this.host.handleAction(action);
    }

    public final void bindTo(View host) {
        int viewId = this.viewId;
        View view = host.findViewById(viewId);
        // Binding requires the id to exist in the given layout.
        if(view == null) throw new RuntimeException("view not found");
        this.attachView(view);
    }

    public final void refresh(View host) {
        int viewId = this.viewId;
        View view = host.findViewById(viewId);
        // wasBound is true only when the view found is the instance this row holds, and in that
        // case the reference is cleared.
        if(view != null) this.detachView(view, view == this.view);
    }

    protected void detachView(View view, boolean wasBound) {
        if(wasBound) this.view = null;
    }

    /**
     * @param view
     */
    protected void attachView(View view) {
        this.view = view;
    }
}
