/*
 * Adapts ResourceManager.refresh to UpdateCheck so UpdateTask can run a refresh in the background.
 */
package app.transit;

final class ManifestUpdateCheck implements UpdateCheck {
    private ResourceManager manager;

    ManifestUpdateCheck (ResourceManager manager) {
        this.manager = manager;
    }

    public final boolean performCheck () {
        return manager.refresh();
    }
}
