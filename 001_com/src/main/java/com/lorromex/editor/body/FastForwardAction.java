/*
 * Scrolls a bucket row forward so the first item cut off at the view's right edge comes into view.
 * A press is ignored while the pane is already animating a scroll.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import javax.swing.JPanel;

class FastForwardAction implements ActivationListener {
   final RecordingsBucketScrollPane pane;
   final JPanel panel;
   final LibrarySectionBuilder owner;

   FastForwardAction(LibrarySectionBuilder owner, RecordingsBucketScrollPane pane, JPanel panel) {
      this.owner = owner;
      this.pane = pane;
      this.panel = panel;
   }

   public void onActivate(EditButton button) {
      if (!this.pane.isScrolling()) {
         int viewX = this.pane.getViewport().getViewPosition().x;

         for(int index = 0; index < this.panel.getComponentCount(); ++index) {
            EditButton item = (EditButton)this.panel.getComponent(index);
            // first item that is cut off at the right edge
            if (item.getLocation().x >= viewX && item.getLocation().x + item.getSize().width >= viewX + this.pane.getSize().width) {
               // The target x is the item's x, minus half of the pane width modulo (item width +
               // 20), minus 10, capped at the row's end. A 700-wide pane with 160-wide items gives
               // 700 % 180 = 160, so x - 90; a 1000-wide view in a 400-wide viewport caps at 580.
               int target = Math.min(this.pane.getViewport().getViewSize().width - this.pane.getViewport().getSize().width - 20, item.getLocation().x - this.pane.getSize().width % (item.getWidth() + 20) / 2 - 10);
               this.pane.scrollTo(target);
               break;
            }
         }

      }
   }
}
