package com.lorromex.editor.gui;

import com.lorromex.display.Background;
import com.lorromex.display.PaintedPanel;

class MainPanel$5
   extends PaintedPanel
{
   final MainPanel owner;

   /**
    * Reads owner.extraBackground on every paint, so replacing the field shows at the next repaint.
    */
   @Override
   protected Background createPaintSource()
   {
      return owner.extraBackground;
   }
   MainPanel$5(MainPanel owner) {
      this.owner = owner;
   }
}
