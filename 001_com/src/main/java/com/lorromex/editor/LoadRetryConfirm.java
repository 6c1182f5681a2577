/*
 * Answer handler for the can't-load prompt: a yes deletes the invalid recording and refreshes the
 * library, and a no leaves it in place.
 */
package com.lorromex.editor;

class LoadRetryConfirm implements ResultHandler {
   final LocationLoadTask loadTask;

   LoadRetryConfirm(final LocationLoadTask loadTask) {
      this.loadTask = loadTask;
   }

   @Override
   public void handleResult(final boolean confirmed) {
      if (confirmed) {
         Editor.deleteRecording(this.loadTask.location);
         Editor.refreshLibrary();
      }
   }
}
