/*
 * Abstract Flagged base that stores the Android Context it is given at construction.
 */
package app.transit;

import android.content.Context;

public abstract class ContextBase implements Flagged {

    private final Context context;

    static {
        ContextBase.class.getSimpleName();
    }

    public ContextBase(Context context) {
        this.context = context;
    }

}
