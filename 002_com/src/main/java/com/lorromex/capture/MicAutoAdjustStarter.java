/*
 * Begins automatic volume adjustment: it clears the auto-adjust-result flag and shows the second
 * volume description. It then disables the adjust button, the record-and-playback button and the
 * slider, sets the slider to 5 and installs an AutoVolumeAdjuster as the recorded-sample callback.
 */
package com.lorromex.capture;

import com.lorromex.common.HtmlUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MicAutoAdjustStarter implements ActionListener {
   final MicSetup setup;

   MicAutoAdjustStarter(MicSetup setup) {
      this.setup = setup;
   }

   public void actionPerformed(ActionEvent e) {
      this.setup.m_showingAutoAdjustResult = false;
      HtmlUtils.setHtml(this.setup.volumeDescription, this.setup.m_volumeDescriptionHtmls[1]);
      this.setup.autoAdjustVolumeButton.setEnabled(false);
      this.setup.recordAndPlaybackButton.setEnabled(false);
      this.setup.volumeSlider.setEnabled(false);
      this.setup.volumeSlider.setValue(5);
      this.setup.m_recordedCallBack = new AutoVolumeAdjuster(this);
   }
}
