/*
 * Forwards each percent update from an export task to the applet callback named by the task's
 * callbackId, tagged "progress".
 */
package com.lorromex.capture;

import com.lorromex.common.IntCallback;

class ProgressReporter implements IntCallback {
   final ExportSomTask owner;

   ProgressReporter(ExportSomTask owner) {
      this.owner = owner;
   }

   public void onPercent(int percent) {
      this.owner.applet.m_jsCallBack.call(this.owner.callbackId, new String[]{"progress", String.valueOf(percent)});
   }
}
