/*
 * Handles clicks from the car station renderer. Both the booking button and a vehicle row resolve
 * a line definition from the registry by the station's category and provider code, and launch only
 * its first external link. Nothing happens when no line matches or the line has no links.
 */
package app.transit;

import java.util.List;

final class StationActionListener implements CarStationListener
{
    private SurroundingController controller;

    StationActionListener(SurroundingController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onBookingClick(MultiBrandVehicle vehicle)
    {
        final ErrorDefinition line = TransportRegistry.getInstance().findLine(vehicle.getCategory(),
                                                                              vehicle.getProviderCode());

        if (line != null)
        {
            final List<ExternalAppLink> actions = line.getActions();

            // The loop breaks after one launch, so at most the first link is used.
            for (ExternalAppLink link : actions)
            {
                link.launchOrPrompt(controller.activity);
                break;
            }
        }
    }

    @Override
    public void onVehicleClick(MultiBrandVehicle parent, TransitPoint vehicle)
    {
        // Only the parent's category and provider code are looked up, so every vehicle of one
        // station opens the same link.
        final ErrorDefinition line = TransportRegistry.getInstance().findLine(parent.getCategory(),
                                                                              parent.getProviderCode());

        if (line != null)
        {
            final List<ExternalAppLink> actions = line.getActions();

            for (ExternalAppLink link : actions)
            {
                link.launchOrPrompt(controller.activity);
                break;
            }
        }
    }
}
