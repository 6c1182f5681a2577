/*
 * Deferred move that, when run, moves the locations selected at that moment to the stored path and
 * passes the owning MoveTargetCallback's Runnable to Editor.moveRecordings.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

class MoveQueueTask implements Runnable {
   final String path;
   final MoveTargetCallback callbackOwner;

   MoveQueueTask(final MoveTargetCallback callbackOwner, final String path) {
      this.callbackOwner = callbackOwner;
      this.path = path;
   }

   @Override
   public void run() {
      Logger3.info((Object)"==== Editor: Move clicked to queue move");
      Editor.moveRecordings(Editor.selectedLocations, this.path, this.callbackOwner.callback);
   }
}
