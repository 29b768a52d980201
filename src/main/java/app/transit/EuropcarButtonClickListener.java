/*
 * Forwards a click on the choose button to EuropcarPresenter.onStationSelected for the presenter
 * it was created with.
 */
package app.transit;

import android.view.View;

final class EuropcarButtonClickListener implements View.OnClickListener
{
    private EuropcarPresenter presenter;

    EuropcarButtonClickListener(EuropcarPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v)
    {
        presenter.onStationSelected();
    }
}
