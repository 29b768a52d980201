/*
 * Runnable that ZoomHintPresenter posts on filter changes and attach events to recompute the zoom
 * hint.
 */
package app.transit;

final class UpdateHintTask implements Runnable {
    private ZoomHintPresenter presenter;

    UpdateHintTask(ZoomHintPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.updateHint();
    }
}
