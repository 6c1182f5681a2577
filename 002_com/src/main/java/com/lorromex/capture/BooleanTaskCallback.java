/*
 * Passes each change of a task's active state to the applet's named callback as the single string
 * "true" or "false".
 */
package com.lorromex.capture;

import com.lorromex.capture.tasks.ActiveListener;

class BooleanTaskCallback implements ActiveListener {
   final String callbackName;
   final CaptureApplet applet;

   BooleanTaskCallback(CaptureApplet applet, String callbackName) {
      this.applet = applet;
      this.callbackName = callbackName;
   }

   public void onActiveChanged(boolean active) {
      this.applet.m_jsCallBack.call(this.callbackName, new String[]{active?"true":"false"});
   }
}
