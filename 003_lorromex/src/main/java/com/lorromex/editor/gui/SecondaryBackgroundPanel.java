/*
 * Supplies the owning MainPanel's secondaryBackground as this painted panel's paint source, read
 * from the owner on each call.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.Background;
import com.lorromex.display.PaintedPanel;

class SecondaryBackgroundPanel
   extends PaintedPanel
{
   final MainPanel owner;

   @Override
   protected Background createPaintSource()
   {
      return owner.secondaryBackground;
   }
   SecondaryBackgroundPanel(MainPanel owner) {
      this.owner = owner;
   }
}
