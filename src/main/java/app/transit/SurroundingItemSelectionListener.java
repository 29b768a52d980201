/*
 * One-shot listener that waits for a particular preselected element to be bound on the map. It
 * then animates to the element if it has geometry, selects it through the controller and
 * unregisters itself.
 */
package app.transit;

final class SurroundingItemSelectionListener implements SelectionListener
{
    private SurroundingController controller;
    private OverlayElement item;

    SurroundingItemSelectionListener(SurroundingController controller, OverlayElement item)
    {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public void onHandleBound(MapOverlay object, OverlayElement item)
    {
        // just in case we get selection for another item
        if (item != this.item)
        {
            // The comparison is by identity, so an equal but distinct element is ignored.
            return;
        }

        if (item instanceof GeometryElement)
        {
            final GeoPoint target = ((GeometryElement) item).getGeometry();
            controller.mapController.animateTo(target, -1.0f, 1);
        }

        controller.selectItem(object, item);
        // Removing the listener after the first match keeps later bindings of the same element
        // from moving the camera again.
        controller.layers.setSelectionListener(null);
    }
}
