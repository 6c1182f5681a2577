/*
 * Receives mic samples for the setup dialog. It stores the format and latest levels in the setup,
 * forwards samples to any installed data callback, queues a level panel repaint and returns the
 * slider value.
 */
package com.lorromex.capture;

import com.lorromex.capture.session.MicLevelCallback;

import java.awt.EventQueue;

import javax.sound.sampled.AudioFormat;

class MicAudioCallback implements MicLevelCallback {
    final MicSetup setup;

    MicAudioCallback(MicSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onFormat(AudioFormat format) {
        setup.m_audioFormat = format;
    }

    @Override
    public void onDone() {
    }

    @Override
    public int onSamples(byte[] samples, int level, int maxLevel, int nativeDeviceId) {
        if (!setup.m_record)
            return -1;

        setup.m_currentLevel = level;
        setup.m_maxLevel = maxLevel;
        if (setup.m_recordedCallBack != null)
            setup.m_recordedCallBack.onAudioData(samples);
        // Each buffer queues its own repaint, so repaints keep pace with the incoming samples.
        EventQueue.invokeLater(new LevelPanelRepaintRunnable(this));

        return setup.volumeSlider.getValue();
    }
}
