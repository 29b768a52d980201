/*
 * Receives update results and download progress values from ResourceManager's tasks.
 */
package app.transit;

public interface ResourceListener {
    void onResult(boolean result);
    void onProgress(Integer... values);
}
