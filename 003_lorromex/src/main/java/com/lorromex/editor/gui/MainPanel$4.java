package com.lorromex.editor.gui;

import com.lorromex.display.Background;
import com.lorromex.display.PaintedPanel;

class MainPanel$4
   extends PaintedPanel
{
   final MainPanel owner;

   /**
    * Reads owner.alternateBackground on every paint, so replacing the field shows at the next
    * repaint.
    */
   @Override
   protected Background createPaintSource()
   {
      return owner.alternateBackground;
   }
   MainPanel$4(MainPanel owner) {
      this.owner = owner;
   }
}
