/*
 * Shows a vehicle's info in the drawer with an EuropcarView and, optionally, a choose button.
 * Whether the button appears is read from the controller settings' extras under CHOOSE_MODE_KEY. A
 * click comes back through EuropcarButtonClickListener to onStationSelected, which rechecks the
 * same key. canHandle accepts TextStyledElement items whose point is an InfoVehicle, matching the
 * casts createView performs.
 */
package app.transit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.view.km.EuropcarView;

public class EuropcarPresenter extends BaseLayer
{
    private final static String TAG = EuropcarPresenter.class.getSimpleName();

    /**
     * Key prefixed with the fully qualified class name; its value switches the choose button on
     * unless it is missing or NONE.
     */
    private static String CHOOSE_MODE_KEY = EuropcarPresenter.class.getName() + ".CHOOSE_MODE";

    private EuropcarView europcarView = null;
    private InfoVehicle station;

    @Override
    public View createView(Object data, ViewGroup parent)
    {
        final OverlayElement element = (OverlayElement) data;

        station = (InfoVehicle) ((TextStyledElement) element).getPoint();
        // A new view is created on every call, so getViewHeight reports the view from the most
        // recent createView.
        europcarView = new EuropcarView(getContext());

        SurroundingSettings settings = getController().getSettings();
        String leftItem = settings.getExtras().getString(CHOOSE_MODE_KEY);
        // Example: a missing value or NONE hides the button; any other string shows it and wires
        // the click listener.
        boolean chooseMode = leftItem != null && !("NONE".equals(leftItem));
        europcarView.setButtonVisible(chooseMode);

        if (chooseMode)
        {
            europcarView.setOnButtonClickListener(new EuropcarButtonClickListener(this));
        }

        europcarView.setInfo(station.getStation());
        return europcarView;
    }

    @Override
    public void clear()
    {
    }

    @Override
    public int getViewHeight()
    {
        // Zero before the first createView.
        return europcarView == null ? 0 : europcarView.getHeight();
    }

    @Override
    public boolean canHandle(Object data)
    {
        OverlayElement item = (OverlayElement) data;

        if (!(item instanceof TextStyledElement))
        {
            return false;
        }

        TextStyledElement element = (TextStyledElement) item;

        return element.getPoint() instanceof InfoVehicle;
    }

    public EuropcarPresenter(Context context, SurroundingController controller)
    {
        super(context, controller);
    }

    /** Handles a click on the choose button; logs if the choose mode is disabled. */
    protected void onStationSelected()
    {
        // The extras are read again on click, so a change made after the view was built is honored
        // here.
        String button = getController().getSettings().getExtras().getString(CHOOSE_MODE_KEY);
        boolean chooseMode = button != null && !("NONE".equals(button));

        if (!chooseMode)
        {
            AppLog.error(TAG, "onStationSelected: choose is disabled");
        }
    }

}
