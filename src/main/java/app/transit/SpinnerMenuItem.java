/*
 * Progress spinner menu item that starts hidden and follows the panel's expanded flag;
 * SearchPanel.setLoading also shows or hides it directly.
 */
package app.transit;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

final class SpinnerMenuItem extends ActionMenuItem {

    private SearchPanel owner;

    SpinnerMenuItem(SearchPanel owner) {
        super(owner, R.id.spinner);
        this.owner = owner;
        setVisible(false);
    }

    @Override
    public final void onVisibilityChanged(boolean expanded) {
        super.onVisibilityChanged(expanded);
        setVisible(expanded);
    }

}
