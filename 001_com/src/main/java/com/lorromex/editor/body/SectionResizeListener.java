/*
 * Resize listener on a section header that reruns body.updateSectionToggle whenever the header
 * changes size. It passes the controls strip, the toggle button, the items panel and the bucket's
 * item count.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Pair;
import com.lorromex.display.EditButton;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JPanel;

class SectionResizeListener extends ComponentAdapter {
   /**
    * The controls strip holding the toggle and arrow buttons.
    */
   final JPanel panel;
   final EditButton button;
   /**
    * The bucket's items panel.
    */
   final JPanel panel2;
   final Pair pair;
   final LibrarySectionBuilder owner;

   SectionResizeListener(LibrarySectionBuilder owner, JPanel panel, EditButton button, JPanel panel2, Pair pair) {
      this.owner = owner;
      this.panel = panel;
      this.button = button;
      this.panel2 = panel2;
      this.pair = pair;
   }

   public void componentResized(ComponentEvent event) {
      this.owner.owner.body.updateSectionToggle(this.panel, this.button, this.panel2, ((List)this.pair.getSecond()).size());
   }
}
