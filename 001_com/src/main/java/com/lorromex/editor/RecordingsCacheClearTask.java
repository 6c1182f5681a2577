/*
 * Reacts to a change in a location's recordings. If the recordings view is showing, it refreshes
 * the library and runs the optional callback. That happens only when the view has no library or
 * shows the changed location's library. In any other state, it discards the cached recordings
 * body.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.editor.body.RecordingsBody;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;

final class RecordingsCacheClearTask implements Runnable {
   final LocationObject location;
   final Runnable callback;

   RecordingsCacheClearTask(final LocationObject location, final Runnable callback) {
      this.location = location;
      this.callback = callback;
   }

   @Override
   public void run() {
      if (Editor.displayProperties.getState() == EditorDisplayProperties.State.recordings) {
         // The cast relies on currentBody being a RecordingsBody whenever the state is recordings.
         final Location library = ((RecordingsBody)Editor.currentBody).getLibrary();
         if (library == null || library.equals(this.location.getLocation())) {
            Editor.refreshLibrary();
            if (this.callback != null) {
               this.callback.run();
            }
         }
      }
      else if (Editor.cachedRecordingsBody != null) {
         Logger3.info((Object)"REC_BODY_CACHED - Clearing cache since new changes");
         Editor.cachedRecordingsBody = null;
      }
   }
}
