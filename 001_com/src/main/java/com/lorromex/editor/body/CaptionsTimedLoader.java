/*
 * Seeks caption playback to a given time, then queues CaptionsLoadFinisher to apply the position.
 * If autoPlay is set and the body's task queue is not empty, it gives up and reports false to the
 * callback instead. The callback may be null.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

import java.awt.EventQueue;

class CaptionsTimedLoader implements Runnable {
   final boolean autoPlay;
   final ResultCallback callback;
   final long time;
   final Edit2CaptionsBody captionsBody;

   CaptionsTimedLoader(Edit2CaptionsBody edit2CaptionsBody, boolean playFlag, ResultCallback completion, long startMillis) {
      captionsBody = edit2CaptionsBody;
      autoPlay = playFlag;
      callback = completion;
      time = startMillis;
   }

   @Override
   public void run() {
      if (captionsBody.taskQueue.size() > 0 && autoPlay) {
         if (callback != null) {
            callback.onResult(false);
         }
         return;
      }
      captionsBody.seekPlayback(time);
      EventQueue.invokeLater(new CaptionsLoadFinisher(this));
   }
}
