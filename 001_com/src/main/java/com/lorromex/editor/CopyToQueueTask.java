/*
 * Deferred copy step that copies the selected locations to the stored path with the item's action
 * and no callback.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

class CopyToQueueTask implements Runnable {
   final String path;
   final EditorItem item;

   CopyToQueueTask(final EditorItem item, final String path) {
      this.item = item;
      this.path = path;
   }

   @Override
   public void run() {
      Logger3.info((Object)"==== Editor: Copy clicked to queue copy");
      // The selection is read when the task runs, not when it is built.
      Editor.copyRecordings(Editor.selectedLocations, this.path, this.item.action, null);
   }
}
