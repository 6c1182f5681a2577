/*
 * Supplies the Done tool item's on-screen rectangle, built from the item's location in the control
 * frame and its size; get() returns the same Rectangle as getBounds().
 */
package com.lorromex.display;

import com.lorromex.common.Supplier;

import java.awt.Rectangle;

class DoneMenuBoundsProvider implements Supplier {
   final DoneMenuController owner;

   DoneMenuBoundsProvider(DoneMenuController owner) {
      this.owner = owner;
   }

   public Rectangle getBounds() {
      return new Rectangle(this.owner.frame.getItemLocation(this.owner.item), this.owner.item.getItemSize());
   }

   @Override
   public Object get() {
      return this.getBounds();
   }
}
