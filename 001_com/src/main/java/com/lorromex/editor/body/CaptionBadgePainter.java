/*
 * Draws a badge in the bottom-right corner of a tool item when any caption set in the captions
 * warning task's body selections has length changes. The badge is drawn at most once per paint,
 * however many caption sets qualify. Nothing is drawn when no set qualifies or the list is empty.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ItemDecorator;
import com.lorromex.display.ToolItem;
import com.lorromex.modify.ModCaptions;

import java.awt.Graphics;
import java.awt.Image;
import java.util.List;

class CaptionBadgePainter implements ItemDecorator {
   final Image badge;
   final CaptionsWarningTask host;

   CaptionBadgePainter(CaptionsWarningTask sidebarTask, Image image) {
      host = sidebarTask;
      badge = image;
   }

   @Override
   public void decorate(ToolItem tool, Graphics graphics) {
      // With a 40 px tool and 16 px badge, x is 40 - 16 - 5 = 19.
      for (ModCaptions captions : host.body.selections.getCaptions()) {
         if (captions.hasLengthChanges()) {
            // Both offsets keep a 5 px margin from the right and bottom edges; the y offset is
            // worked out the same way as x.
            graphics.drawImage(badge,
                  tool.getSize3().width - badge.getWidth(null) - 5,
                  tool.getSize3().height - badge.getHeight(null) - 5, null);
            // Stopping at the first match keeps the badge from being drawn more than once.
            break;
         }
      }
   }
}
