/*
 * Paints a backup-state badge in the top-right corner of a recording's button, chosen from the
 * sync manager's state for that recording, and lays a partial progress image over it while a
 * transfer runs. The wasBackingUp flag carries across paint calls, so the first paint after a
 * transfer ends fires the callback set through setOnDone.
 */
package com.lorromex.editor.body;

import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.ImageUtils;
import com.lorromex.display.EditButton;
import com.lorromex.display.Painter;
import com.lorromex.display.PositionSpec;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.Recording;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

class BackupStateIndicator implements Painter {
   private EditorDisplayProperties editorProperties;
   private Recording syncTarget;
   private EditButton button;
   private Runnable onDone;
   /**
    * Set while a transfer is being painted, and cleared by the first later paint that finds no
    * transfer.
    */
   private boolean wasBackingUp;

   public BackupStateIndicator(EditorDisplayProperties editorProperties, Recording syncTarget, EditButton button) {
      this.editorProperties = editorProperties;
      this.syncTarget = syncTarget;
      this.button = button;
   }

   /**
    * Returns this so the call can be chained onto the constructor. A later call replaces a
    * callback that has not fired yet.
    */
   public BackupStateIndicator setOnDone(Runnable onDone) {
      this.onDone = onDone;
      return this;
   }

   public void paint(Graphics2D g) {
      SyncManager.State state = Editor.getSyncManager().getState(this.syncTarget);
      if (state.isBackedUp()) {
         // The image key is "error" for an error state and the state's enum name otherwise. If no
         // image is found, nothing is drawn and the done check below is skipped.
         Image image = this.editorProperties.getImageOr("recordings.image.backup.state", state.isError()?"error":state.name(), (BufferedImage)null);
         if (image != null) {
            PositionSpec nudge = this.editorProperties.getPosition("recordings.image.backup.state.nudge");
            // Right-aligns the badge. For example, a 200-wide button, a 32-wide image and a nudge
            // of -4 give x = 164.
            int x = this.button.getSize().width - image.getWidth(null) + nudge.getHorizontal();
            int y = nudge.getVertical();
            g.drawImage(image, x, y, null);
            if (state.isTransferring()) {
               this.wasBackingUp = true;
               int progress = Editor.getSyncManager().getPercent(this.syncTarget);
               // At 0 percent only the badge is drawn, with no progress overlay.
               if (progress > 0) {
                  ImageUtils.drawPartialImage(g, this.editorProperties.getImageOr("recordings.image.backup.state", "progress", (BufferedImage)null), x, y, progress);
               }
            } else if (this.wasBackingUp) {
               // run the callback once when a backup finishes
               this.wasBackingUp = false;
               if (this.onDone != null) {
                  // The callback is cleared after it runs, so it fires once per setOnDone.
                  this.onDone.run();
                  this.onDone = null;
               }
            }
         }
      }

   }
}
