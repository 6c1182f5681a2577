/*
 * Steers the mic volume slider toward a target level band, one step per incoming sample buffer,
 * using the current and maximum levels the setup holds. It ignores the first ten buffers. After
 * each raise it waits up to fifty buffers while the level stays below the last reading, so the
 * device can settle. When the level lands in the band, or the slider hits a limit, it shows a
 * result text, detaches itself and re-enables the controls.
 */
package com.lorromex.capture;

class AutoAdjustLevelCallback implements AudioDataListener {
    final AutoAdjustButtonListener owner;

    int lastLevel;
    boolean waitingForSettle;
    int stableCount;
    int warmupCount;
    int retriesLeft;

    AutoAdjustLevelCallback(AutoAdjustButtonListener owner) {
        this.owner = owner;
        lastLevel = 0;
        waitingForSettle = false;
        stableCount = 0;
        warmupCount = 10;
        retriesLeft = 2;
    }

    @Override
    public void onAudioData(byte[] samples) {
        boolean finished = false;
        if (warmupCount-- > 0)
            return;

        if (waitingForSettle && stableCount < 50 &&
                lastLevel > owner.setup.m_currentLevel) {
            stableCount++;
            return;
        }
        stableCount = 0;
        waitingForSettle = false;
        lastLevel = owner.setup.m_currentLevel;
        // The target band runs from 30/128 to 50/128 of the max level, in integer division. With
        // m_maxLevel 128 that is 30 to 50; with 255 it is 59 to 99.
        int minSweetLevel = owner.setup.m_maxLevel * 30 / 128;
        int maxSweetLevel = owner.setup.m_maxLevel * 50 / 128;
        if (owner.setup.m_currentLevel < minSweetLevel) {
            // At 100 the raise path is taken twice more before giving up: retriesLeft goes 2 to 1
            // to 0, and the third low reading at 100 finishes with the too-quiet text.
            if (owner.setup.volumeSlider.getValue() == 100 && retriesLeft-- <= 0 ) {
                finished = true;
                owner.setup.setPaneText(owner.setup.volumeDescription, owner.setup.m_volumeDescriptionHtmls[3]);
            } else {
                owner.setup.volumeSlider.setValue(Math.min(owner.setup.volumeSlider.getValue() + 10, 100));
                waitingForSettle = true;
            }
        } else if (owner.setup.m_currentLevel > maxSweetLevel) {
            if (owner.setup.volumeSlider.getValue() == 0) {
                finished = true;
                owner.setup.setPaneText(owner.setup.volumeDescription, owner.setup.m_volumeDescriptionHtmls[4]);
            } else
                owner.setup.volumeSlider.setValue(Math.max(owner.setup.volumeSlider.getValue() - 5, 0));
        } else {
            finished = true;
            owner.setup.setPaneText(owner.setup.volumeDescription, owner.setup.m_volumeDescriptionHtmls[2]);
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
