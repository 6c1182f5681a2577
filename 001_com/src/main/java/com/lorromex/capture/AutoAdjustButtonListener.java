/*
 * Begins automatic volume adjustment. It clears any shown result, shows the in-progress text,
 * locks the three controls and sets the slider low, then installs a level callback that drives the
 * slider from there.
 */
package com.lorromex.capture;

import com.lorromex.common.FormUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoAdjustButtonListener implements ActionListener {
    final MicSetup setup;

    AutoAdjustButtonListener(MicSetup setup) {
        this.setup = setup;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        setup.m_showingAutoAdjustResult = false;
        FormUtils.setHtml(setup.volumeDescription, setup.m_volumeDescriptionHtmls[1]);
        setup.autoAdjustVolumeButton.setEnabled(false);
        setup.recordAndPlaybackButton.setEnabled(false);
        setup.volumeSlider.setEnabled(false);
        setup.volumeSlider.setValue(5);
        // From now on, incoming samples reach this callback, which re-enables the controls once it
        // finishes.
        setup.m_recordedCallBack = new AutoAdjustLevelCallback(this);
    }
}
