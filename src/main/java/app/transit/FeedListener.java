/*
 * Callbacks that UpdateManager's tasks deliver when loads and updates finish.
 */
package app.transit;

public interface FeedListener {

	void onFeedLoaded(int type);

	void onUpdateFetched(UpdateStats stats);

	void onUpdateFailed();

}
