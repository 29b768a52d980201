package app.transit;

final class ScrollToPageRunnable implements Runnable {

	private TripPagerFragment host;

	ScrollToPageRunnable(TripPagerFragment host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// Applies currentPage only if isResumed() still holds when the posted task runs.
		if (host.isResumed()) {
			host.updateCurrentPage (host.currentPage);
		}
	}
}
