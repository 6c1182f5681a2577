/*
 * Opens the demo editor for the applet's current demo id as a modal dialog, building fresh display
 * settings, prefs and an audio line manager for it, then reports the outcome to the named
 * callback.
 */
package com.lorromex.capture;

import com.lorromex.DemoSections;
import com.lorromex.common.Log;
import com.lorromex.democreator.DemoEditor;
import com.lorromex.display.FrameDisplaySettings;

class DemoEditorRunner implements Runnable {
   final String callbackName;
   final CaptureApplet applet;

   DemoEditorRunner(CaptureApplet applet, String callbackName) {
      this.applet = applet;
      this.callbackName = callbackName;
   }

   public void run() {
      boolean success = false;

      try {
         DemoSections demo = new DemoSections(this.applet.getDemoId());
         FrameDisplaySettings settings = new FrameDisplaySettings();
         PrefsStore prefs = new PrefsStore();
         AudioLineManager lines = new AudioLineManager();
         DemoEditor editor = new DemoEditor(demo, settings, lines, prefs);
         editor.showModal();
         success = true;
      } catch (Exception e) {
         Log.error("Failed to run demo editor for id: " + this.applet.getDemoId(), e);
      }

      // The result is "true" only if building and showing the editor threw nothing; any exception
      // is logged and sent as "false".
      this.applet.m_jsCallBack.call(this.callbackName, new String[]{success?"true":"false"});
   }
}
