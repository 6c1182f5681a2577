/*
 * Writes every slider change to the native mic volume. The first change after an auto-adjust
 * result is shown also restores the default volume description.
 */
package com.lorromex.capture;

import com.lorromex.Native;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MicVolumeListener implements ChangeListener {
  final MicSetup setup;

  MicVolumeListener(MicSetup setup) {
    this.setup = setup;
  }

  public void stateChanged(ChangeEvent event) {
    int lvl = setup.volumeSlider.getValue();
    // This also fires for AutoVolumeAdjuster's setValue calls, which is how its steps reach the
    // device.
    Native.setMicVolumeLevel(setup.m_currentMicNativeId, lvl);
    if (setup.m_showingAutoAdjustResult) {
      setup.m_showingAutoAdjustResult = false;
      setup.setHtmlText(setup.volumeDescription, setup.m_volumeDescriptionHtmls[0]);
    }
  }
}
