/*
 * Adapts upload task events to a CaptureListener: status text goes to onMessage with the percent
 * dropped, and onDone becomes onFinish.
 */
package com.lorromex.capture;

import com.lorromex.capture.tasks.UploadListener;

class TaskCallbackAdapter implements UploadListener {
   final CaptureListener callback;
   final AudioLineManager owner;

   TaskCallbackAdapter(AudioLineManager owner, CaptureListener callback) {
      this.owner = owner;
      this.callback = callback;
   }

   public void onStatus(String status, int percent) {
      this.callback.onMessage(status);
   }

   public void onDone() {
      this.callback.onFinish();
   }
}
