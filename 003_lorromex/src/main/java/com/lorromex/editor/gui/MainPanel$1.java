package com.lorromex.editor.gui;

import com.lorromex.display.Background;
import com.lorromex.display.PaintedPanel;

class MainPanel$1
   extends PaintedPanel
{
   final MainPanel owner;

   /**
    * Reads owner.defaultBackground on every paint, so replacing the field shows at the next
    * repaint.
    */
   @Override
   protected Background createPaintSource()
   {
      return owner.defaultBackground;
   }
   MainPanel$1(MainPanel owner) {
      this.owner = owner;
   }
}
