/*
 * Sends a boolean task result to the applet's named callback, paired with the capture's cached
 * data string.
 */
package com.lorromex.capture;

import com.lorromex.capture.tasks.BooleanCallback;

class BooleanResultCallback implements BooleanCallback {
   final String callbackName;
   final CaptureApplet applet;

   BooleanResultCallback(CaptureApplet applet, String callbackName) {
      this.applet = applet;
      this.callbackName = callbackName;
   }

   public void onResult(boolean success) {
      String captureDataJson = TimestampedCache.readCachedValue(this.applet.getCaptureId());
      // A missing cache entry is sent as an empty string, so the callback always gets two
      // arguments.
      if(captureDataJson == null) {
         captureDataJson = "";
      }

      this.applet.m_jsCallBack.call(this.callbackName, new String[]{success?"true":"false", captureDataJson});
   }
}
