/*
 * Runnable that ZoomHintPresenter posts with a 4-second delay to start the hint's fade-out.
 */
package app.transit;

final class HideHintTask implements Runnable {
    private ZoomHintPresenter presenter;

    HideHintTask(ZoomHintPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.fadeOut();
    }
}
