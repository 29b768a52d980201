/*
 * Connects the drawer manager to the controller's drawer. When a host attaches, text elements set
 * the title and subtitle and expand the drawer; other data expands it only if a presenter item is
 * current, and otherwise collapses it. Expanding records the data as the controller's selected
 * item, and a reset always expands.
 */
package app.transit;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.ExpandHost;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.ExpandViewManager;

final class SurroundingDrawerAdapter extends ExpandViewManager<OverlayElement>
{
    private SurroundingController controller;

    SurroundingDrawerAdapter(SurroundingController controller)
    {
        super();
        this.controller = controller;
    }

    @Override
    protected void onHostAttached(ExpandHost host)
    {
        super.onHostAttached(host);

        final OverlayElement item = getData();
        // Title and subtitle are filled crosswise: the host title gets the element's subtitle and
        // the host subtitle gets its title.
        final boolean infoMessage = item instanceof TextElement;

        if (infoMessage)
        {
            final TextElement text = (TextElement) item;
            host.setTitle(text.getSubtitle());
            host.setSubTitle(text.getTitle());
        }
        else
        {
            host.setTitle("");
            host.setSubTitle("");
        }

        // Text elements always expand the drawer, even with no current item.
        if (!infoMessage && getCurrentItem() == null)
        {
            controller.drawer.collapse();
        }
        else
        {
            controller.drawer.expand();
            controller.selectedItem = item;
        }
    }

    @Override
    public void onReset()
    {
        super.onReset();
        controller.drawer.expand();
    }
}
