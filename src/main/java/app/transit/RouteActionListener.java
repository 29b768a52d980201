/*
 * Handles item choices from the taxi renderer: for action 2 it launches the first external link of
 * the chosen point's provider. Other actions, a missing provider or an empty link list launch
 * nothing.
 */
package app.transit;

import java.util.List;

final class RouteActionListener implements ItemSelectionListener
{
    private SurroundingController controller;

    RouteActionListener(SurroundingController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onItemChosen(TransitPoint point, AbstractVehicleItem vehicle, int action)
    {
        // booking action
        if (action == 2)
        {
            final ErrorDefinition line = point.getProvider();

            if (line != null)
            {
                final List<ExternalAppLink> actions = line.getActions();

                for (ExternalAppLink link : actions)
                {
                    link.launchOrPrompt(controller.activity);
                    // only use the first action
                    break;
                }
            }
        }
    }
}
