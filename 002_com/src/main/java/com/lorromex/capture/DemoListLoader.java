/*
 * Reports each recorded demo in the applet's temp directory to the named callback as its id, image
 * URL, label and last-modified time, then makes one call with no arguments to mark the end. A demo
 * that fails to load is logged and skipped. A failure while listing is logged too and still
 * reaches the final call.
 */
package com.lorromex.capture;

import com.lorromex.DemoSections;
import com.lorromex.common.Log;

import java.util.List;

class DemoListLoader implements Runnable {
   final String callbackName;
   final CaptureApplet applet;

   DemoListLoader(CaptureApplet applet, String callbackName) {
      this.applet = applet;
      this.callbackName = callbackName;
   }

   public void run() {
      this.applet.ensureImageServer();

      try {
         for(String demoId : (List<String>)DemoSections.listRecorded(this.applet.m_tmpDir)) {
            try {
               DemoSections demo = new DemoSections(demoId);
               String name = demo.getLabel();
               long lastModified = demo.getLastModified();
               this.applet.m_jsCallBack.call(this.callbackName, new String[]{demoId, this.applet.m_imgServer.urlFor(demoId + "?ver=" + lastModified), name, String.valueOf(lastModified)});
            } catch (Exception e) {
               Log.error("Failed to load this demo: " + demoId, e);
            }
         }
      } catch (Exception e) {
         Log.error("Failed to walk over demo sections.", e);
      }

      this.applet.m_jsCallBack.call(this.callbackName);
   }
}
