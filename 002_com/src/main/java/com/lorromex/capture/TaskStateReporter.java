/*
 * Translates export status events into calls to the applet's named callback, tagging them
 * "starting", "pausing", "capturing" and "done". Cancellation is reported as "error" with code -1.
 */
package com.lorromex.capture;

import com.lorromex.capture.tasks.ExportStatusListener;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;

class TaskStateReporter implements ExportStatusListener {
   final String callbackName;
   final CaptureApplet applet;

   TaskStateReporter(CaptureApplet applet, String callbackName) {
      this.applet = applet;
      this.callbackName = callbackName;
   }

   public void onMessage(String message) {
      // Before the start message is reported, the capture-ignore setup runs for this capture id; a
      // failure only logs a warning, and the message is still sent.
      if(!CaptureTmpDir.setupCaptureIgnore(this.applet.getCaptureId())) {
         Log.warn("Failed to setup ignore while capturing for capture Id: " + this.applet.getCaptureId());
      }

      this.applet.m_jsCallBack.call(this.callbackName, new String[]{"starting", message});
   }

   public void onPercent(int percent) {
      this.applet.m_jsCallBack.call(this.callbackName, new String[]{"pausing", String.valueOf(percent)});
   }

   public void onStage(int stage) {
      this.applet.m_jsCallBack.call(this.callbackName, new String[]{"capturing", String.valueOf(stage)});
   }

   public void onPercentMessage(int percent, String message) {
      this.applet.m_jsCallBack.call(this.callbackName, new String[]{"done", String.valueOf(percent), message});
   }

   public void onCancelled() {
      this.applet.m_jsCallBack.call(this.callbackName, new String[]{"error", "-1"});
   }
}
