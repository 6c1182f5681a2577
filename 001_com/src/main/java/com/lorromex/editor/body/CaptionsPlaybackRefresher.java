/*
 * Last step of the playback-start chain: refreshes the captions preview layout after playFor has
 * been called.
 */
package com.lorromex.editor.body;

class CaptionsPlaybackRefresher implements Runnable {
   final CaptionsPlaybackStarter starter;

   CaptionsPlaybackRefresher(CaptionsPlaybackStarter playbackStarter) {
      starter = playbackStarter;
   }

   @Override
   public void run() {
      starter.seekRunner.captionsBody.previewPlay.onResize();
   }
}
