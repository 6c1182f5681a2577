/*
 * Steers the volume slider of its owner's dialog until the peak level that the dialog keeps in
 * m_currentMaxLevel lies between 30 and 50 inclusive. Each onAudioData call is only a tick; the
 * buffer itself is never read. Slider changes reach the native volume through the dialog's slider
 * listener. On finishing, the adjuster clears m_recordedCallBack, shows a result text and
 * re-enables the controls.
 */
package com.lorromex.capture;

class AutoVolumeAdjuster implements AudioDataListener {
  final MicAutoAdjustStarter owner;

  float lastLevel;
  boolean settling;
  int stableCount;
  int skipFrames;
  int retries;

  AutoVolumeAdjuster(MicAutoAdjustStarter starter) {
    super();
    owner = starter;
    lastLevel = 0;
    settling = false;
    stableCount = 0;
    skipFrames = 10;
    retries = 2;
  }

  public void onAudioData(byte[] audioBuffer) {
    // The first 10 calls are ignored; the post-decrement checks 10 down to 1.
    if (skipFrames-- > 0) return;
    // After a raise, wait up to 50 calls while the level stays below the one seen before the
    // raise.
    if (settling && stableCount < 50 && lastLevel > owner.setup.m_currentMaxLevel) {
      stableCount++;
      return;
    }
    stableCount = 0;
    settling = false;
    lastLevel = owner.setup.m_currentMaxLevel;
    boolean finished = false;
    if (owner.setup.m_currentMaxLevel < 30) {
      // The retries count is spent only at 100, because && skips the decrement otherwise. With 2,
      // the first two low readings at 100 keep trying and the third gives up.
      if (owner.setup.volumeSlider.getValue() == 100 &&
          retries-- <= 0) {
        finished = true;
        owner.setup.setHtmlText(owner.setup.volumeDescription, owner.setup.m_volumeDescriptionHtmls[3]);
      } else {
        owner.setup.volumeSlider.setValue(Math.min(owner.setup.volumeSlider.getValue() + 10, 100));
        settling = true;
      }
    } else if (owner.setup.m_currentMaxLevel > 50) {
      // Above 50 the slider steps down by 5 and stops at 0 with text 4.
      if (owner.setup.volumeSlider.getValue() == 0) {
        finished = true;
        owner.setup.setHtmlText(owner.setup.volumeDescription, owner.setup.m_volumeDescriptionHtmls[4]);
      } else {
        owner.setup.volumeSlider.setValue(Math.max(owner.setup.volumeSlider.getValue() - 5, 0));
      }
    } else {
      // A level from 30 to 50 ends the adjustment with text 2.
      finished = true;
      owner.setup.setHtmlText(owner.setup.volumeDescription, owner.setup.m_volumeDescriptionHtmls[2]);
    }

    if (finished) {
      owner.setup.m_recordedCallBack = null;
      owner.setup.m_showingAutoAdjustResult = true;

      owner.setup.autoAdjustVolumeButton.setEnabled(true);
      owner.setup.recordAndPlaybackButton.setEnabled(true);
      owner.setup.volumeSlider.setEnabled(true);
    }
  }
}
