/*
 * Handles item choices from the car sharing renderer, and only action 2 does anything. It takes
 * the point's provider definition, refreshes maintenance data for one provider name, and launches
 * the first external link. When the point is a CarSharingVehicle, the item is marked as used
 * first.
 */
package app.transit;

import java.util.List;

final class SurroundingActionListener implements ItemSelectionListener
{
    private SurroundingController controller;

    SurroundingActionListener(SurroundingController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onItemChosen(TransitPoint point, AbstractVehicleItem item, int action)
    {
        // booking action
        if (action == 2)
        {
            final ErrorDefinition line = point.getProvider();

            if (line != null)
            {
                final List<ExternalAppLink> actions = line.getActions();

                // getName must be non-null here, since equals is called on its result.
                if (line.getName().equals("drivenow"))
                {
                    Maintenance.refresh();
                }

                // An empty link list skips launching, but the refresh above has already happened.
                if (actions.size() > 0)
                {
                    final ExternalAppLink link = actions.get(0);

                    if (point instanceof CarSharingVehicle)
                    {
                        final CarSharingVehicle vehicle = (CarSharingVehicle) point;
                        vehicle.getVehicleId();

                        // The item is marked before the launch call.
                        item.markUsed();
                        link.launchOrPrompt(controller.activity);
                    }
                    else
                    {
                        link.launchOrPrompt(controller.activity);
                    }

                }
            }
        }
    }
}
