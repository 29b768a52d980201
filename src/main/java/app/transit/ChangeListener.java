/*
 * Callback ResourceManager invokes after promoting its temporary manifest to current.
 */
package app.transit;

public interface  ChangeListener {
    void onChanged ();
}
