/*
 * Callback that receives one selected int value.
 */
package app.transit;

public interface ValueListener {

    public void onSelected(int value);

}
