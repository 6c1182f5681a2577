/*
 * Resets the text area's minimum size to 0×0 after each resize, so the grid layout can make it
 * smaller than its current size.
 */
package com.lorromex.script;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SectionResizeListener extends ComponentAdapter
{
   final ScriptSection section;

   SectionResizeListener(final ScriptSection section) {
      super();
      this.section = section;
   }

   @Override
   public void componentResized(final ComponentEvent componentEvent) {
      this.section.textArea.setMinimumSize(new Dimension(0, 0));
   }
}
