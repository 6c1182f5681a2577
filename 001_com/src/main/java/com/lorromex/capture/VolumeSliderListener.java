/*
 * Applies each slider change to the current mic's native volume and records it as the last
 * adjusted level.
 */
package com.lorromex.capture;

import com.lorromex.Native;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VolumeSliderListener implements ChangeListener
{
    final MicSetup setup;

    VolumeSliderListener(MicSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void stateChanged(ChangeEvent event)
    {
        int level = setup.volumeSlider.getValue();
        Native.setMicVolumeLevel(setup.m_currentMicNativeId, level);
        setup.m_lastAdjustLevel = level;
        // The flag is false while auto-adjust runs. So only a change made after a result is shown
        // replaces that result with the default text.
        if (setup.m_showingAutoAdjustResult) {
            setup.m_showingAutoAdjustResult = false;
            setup.setPaneText(setup.volumeDescription, setup.m_volumeDescriptionHtmls[0]);
        }
    }
}
