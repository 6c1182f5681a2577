/*
 * Export listener that only copies the export's length into the panel's durationMs when an export
 * starts. The other reported details and setRecording calls are ignored.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.tasks.ExportListener;

class SessionListener implements ExportListener {
   final ActionPanelController panel;

   SessionListener(ActionPanelController panel) {
      this.panel = panel;
   }

   public void onExportStarted(String key, String title, String description, long length, boolean isMac, int fps,
                               long mousePressCount, long otherEventCount, String tags, boolean isPrivate, boolean isLandscape) {
      panel.durationMs = length;
   }


   @Override
   public void setRecording(boolean b) {

   }
}
