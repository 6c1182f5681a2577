/*
 * Supplies the owning MainPanel's defaultBackground as this painted panel's paint source, read
 * from the owner on each call.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.Background;
import com.lorromex.display.PaintedPanel;

class BodyBackgroundPanel
   extends PaintedPanel
{
   final MainPanel owner;

   @Override
   protected Background createPaintSource()
   {
      return owner.defaultBackground;
   }
   BodyBackgroundPanel(MainPanel owner) {
      this.owner = owner;
   }
}
