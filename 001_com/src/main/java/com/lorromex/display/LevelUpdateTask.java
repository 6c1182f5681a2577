/*
 * Runs on the event thread for each reported level. It stores the level in the owning
 * OverlayRenderer as a percentage of maxLevel and repaints only if that percentage changed: the
 * tool item's area of the controls panel, or the button when there is no tool item.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Point;

class LevelUpdateTask implements Runnable {
   final int level;
   final OverlayRenderer owner;

   LevelUpdateTask(OverlayRenderer owner, int level) {
      this.owner = owner;
      this.level = level;
   }

   @Override
   public void run() {
      int oldLevel = owner.levelPercent;
      // Integer percentage, e.g. level 8192 with maxLevel 32767 gives 819200 / 32767 = 25.
      owner.levelPercent = (level * 100)/owner.maxLevel;
      if (oldLevel == owner.levelPercent) {
         return;
      }

      if (owner.owner != null) {
         final Point position = owner.controls.itemLayout.getItemLocation(owner.owner);
         // An item with no layout location leaves nothing to repaint.
         if (position == null) {
            return;
         }
         if (owner.controls.controlsPanel != null) {
            final Dimension size = owner.owner.getSize3();
            owner.controls.controlsPanel.clearBuffer();
            owner.controls.controlsPanel.repaint(position.x, position.y, size.width, size.height);
         }
      } else {
         // Without a ToolItem the button repaints itself.
         owner.button.repaint();
      }
   }
}
