/*
 * Second stage of CaptionsTimedLoader: after the seek, it hands the loader's time and autoPlay
 * flag to the body, then reports true to the callback if one was given.
 */
package com.lorromex.editor.body;

class CaptionsLoadFinisher implements Runnable {
   final CaptionsTimedLoader loader;

   CaptionsLoadFinisher(CaptionsTimedLoader timedLoader) {
      loader = timedLoader;
   }

   @Override
   public void run() {
      loader.captionsBody.onPlaybackPosition(loader.time, loader.autoPlay);
      if (loader.callback != null) {
         loader.callback.onResult(true);
      }
   }
}
