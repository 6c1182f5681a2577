/*
 * Starts a mic check for the script recorder using the mic chosen in its combo box, and logs the
 * mic name.
 */
package com.lorromex.script;

import com.lorromex.common.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MicCheckListener implements ActionListener
{
   final ScriptRecorderInitTask panel;

   MicCheckListener(final ScriptRecorderInitTask panel) {
      this.panel = panel;
   }

   public void actionPerformed(final ActionEvent actionEvent) {
      // The combo's selected position is used to index m_micNames, so both must list mics in the
      // same order.
      final String micName = (String)this.panel.recorder.m_micNames.get(this.panel.recorder.m_micSelect.getSelectedIndex());
      Logger.log((Object)("==== Check mic for script recorder (mic: \"" + micName + "\")"));
      this.panel.recorder.checkMic(micName);
   }
}
