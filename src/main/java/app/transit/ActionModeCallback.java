/*
 * Callback contract for an action bar mode, receiving the ActionBarHost on creation, preparation,
 * item clicks and destruction.
 */
package app.transit;

import android.view.Menu;
import android.view.MenuItem;

public interface ActionModeCallback
{
    boolean onPrepareActionMode(ActionBarHost actionMode, Menu menu);

    boolean onCreateActionMode(ActionBarHost actionMode, Menu menu);

    boolean onActionItemClicked(ActionBarHost actionMode, MenuItem menuItem);

    void onDestroyActionMode(ActionBarHost actionMode);

}
