/*
 * Logs a click on the silence "clear" button, clears the silence in slot -100 and refreshes the
 * recorder view.
 */
package com.lorromex.script;

import com.lorromex.common.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SilenceClearListener implements ActionListener
{
   final SilenceButtons owner;

   SilenceClearListener(final SilenceButtons owner) {
      this.owner = owner;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      Logger.log((Object)"==== Silence button: clear");
      // Slot -100 is where SilenceRecordListener records silence.
      this.owner.recorder.m_demoSections.clearSilence(-100);
      this.owner.recorder.refreshView();
   }
}
