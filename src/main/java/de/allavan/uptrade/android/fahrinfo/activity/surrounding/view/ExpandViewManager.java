/*
 * Chooses which registered ExpandItem shows its view for a given data value, and hands that view
 * to an ExpandHost. showItem asks the items in registration order and activates the first that
 * matches; with no match, the host's view is cleared. Activation releases the previously current
 * item unless it is the same one, creates the new view in the host's container, then calls
 * onHostAttached for subclasses. setHost must be given a non-null host before showItem, since
 * activate uses the host unchecked.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ExpandViewManager<T> {
   static {
      ExpandViewManager.class.getSimpleName();
   }

   private List<ExpandItem<T>> items = new ArrayList<>();
   private ExpandItem<T> current;
   private T data;
   private ExpandHost host;

   public final void setHost(ExpandHost host) {
      this.host = host;
      if (host != null) {
         host.setExpandViewManager(this);
      }

   }

   public final T getData() {
      return this.data;
   }

   public final boolean showItem(T data) {
      List<ExpandItem<T>> items = this.items;
      int c = items.size();

      for(int i = 0; i < c; ++i) {
         ExpandItem<T> item = items.get(i);
         if(item.matches(data)) {
            this.activate(item, data);
            return true;
         }
      }

      this.activate(null, data);
      return false;
   }

   private void activate(ExpandItem<T> item, T data) {
      if(this.current != null && this.current != item) {
         this.current.release();
      }

      this.current = item;
      this.data = data;
      if(item != null) {
         View view = item.createView(data, this.host.getContainer());
         this.host.setClientView(view);
      } else {
         this.host.setClientView(null);
      }

      this.onHostAttached(this.host);
   }

   protected void onHostAttached(ExpandHost host) {
   }

   public void onReset() {
   }

   public final ExpandItem<T> getCurrentItem() {
      return this.current;
   }

   public final void releaseCurrent() {
      if(this.current != null) {
         this.current.release();
      }

   }

   public final void addItem(ExpandItem<T> item) {
      this.items.add(item);
      item.attach(this);
   }

   public final int getCurrentHeight() {
      // Returns 0 when no item is current, for example after a showItem that found no match.
      return this.current == null?0:this.current.getHeight();
   }
}
