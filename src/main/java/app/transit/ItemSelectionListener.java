package app.transit;

/**
 * Callback that is notified when an item is chosen.
 */
public interface ItemSelectionListener {

   /**
    * The point, the chosen item and the route flags are delivered together in one call.
    */
   void onItemChosen(TransitPoint transitPoint, AbstractVehicleItem item, int routeFlags);

}
