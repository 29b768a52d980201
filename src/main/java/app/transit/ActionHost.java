package app.transit;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Host of {@link AbstractKmAction} instances.
 */
public interface ActionHost {

    /**
     * Resolves the request code for the given destination.
     * 
     * @param dest the destination
     * @return the request code
     */
    int resolveCode(Fragment dest);

    /**
     * @return the host activity
     */
    Activity getActivity();

    /**
     * @return a context of the host
     */
    Context getContext();

}
