/*
 * Scrolls a bucket row back by about one view. It walks items from the right, counts those lying
 * fully inside the view, and stops at the first item that reaches the left edge. It then scrolls
 * so the item that many places earlier comes first. A press is ignored while a scroll is
 * animating.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import javax.swing.JPanel;

class RewindAction implements ActivationListener {
   final RecordingsBucketScrollPane pane;
   final JPanel panel;
   final LibrarySectionBuilder owner;

   RewindAction(LibrarySectionBuilder owner, RecordingsBucketScrollPane pane, JPanel panel) {
      this.owner = owner;
      this.pane = pane;
      this.panel = panel;
   }

   public void onActivate(EditButton button) {
      if (!this.pane.isScrolling()) {
         int viewX = this.pane.getViewport().getViewPosition().x;
         int visibleCount = 0;

         int index;
         EditButton item;
         // count the items fully inside the view, from the right
         for(index = this.panel.getComponentCount() - 1; index >= 0; --index) {
            item = (EditButton)this.panel.getComponent(index);
            if (item.getLocation().x + item.getSize().width <= viewX + this.pane.getSize().width) {
               // Given the outer test, only the left-edge check can trigger here: an item starting
               // at or left of the view's left edge ends the walk.
               if (item.getLocation().x + item.getSize().width > viewX + this.pane.getSize().width || item.getLocation().x <= viewX) {
                  break;
               }

               ++visibleCount;
            }
         }

         // For example, items 8 to 11 fully visible with item 7 cut at the left give 7 - 4 + 1 =
         // 4. A smaller result, or a walk with no stop (index -1), clamps to item 0.
         EditButton target = (EditButton)this.panel.getComponent(Math.max(0, index - visibleCount + 1));
         int scrollX;
         // An item at x 20 scrolls to 0. Other items use the same centring offset as
         // FastForwardAction.
         if (target.getLocation().x != 20) {
            scrollX = target.getLocation().x - this.pane.getSize().width % (target.getWidth() + 20) / 2 - 10;
         } else {
            scrollX = 0;
         }

         this.pane.scrollTo(scrollX);
      }
   }
}
