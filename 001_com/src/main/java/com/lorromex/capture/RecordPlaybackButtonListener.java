/*
 * Drives the mic test button through three states, chosen by its current label: record, stop
 * recording and stop playback. Recording installs a callback that copies each sample buffer into
 * recordedBuffers. Stopping the recording removes that callback and starts a playback thread on
 * the buffers. Stopping playback sets the stopped flag and halts the output line. Each step
 * updates the description text and sets the button label for the next state.
 */
package com.lorromex.capture;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

class RecordPlaybackButtonListener implements ActionListener
{
    final MicSetup setup;
    List recordedBuffers;
    /**
     * Read by the playback thread between buffers, and reset before each playback starts.
     */
    boolean stopped;

    RecordPlaybackButtonListener(MicSetup setup)
    {
        this.setup = setup;
        recordedBuffers = new ArrayList();
        stopped         = false;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        if (setup.recordAndPlaybackButton.getText().equals(setup.m_recordButtonLabels[0])) {
            Logger3.info((Object) "Recording Starting");
            setup.autoAdjustVolumeButton.setEnabled(false);
            recordedBuffers.clear();
            setup.m_recordedCallBack = new RecordingDataCallback(this);
            FormUtils.setHtml(setup.testDescription, setup.m_recordDescriptionHtmls[1]);
            setup.recordAndPlaybackButton.setText(setup.m_recordButtonLabels[1]);
        } else if (setup.recordAndPlaybackButton.getText().equals(setup.m_recordButtonLabels[1])) {
            Logger3.info((Object) "Recording Stopping");
            setup.m_recordedCallBack = null;
            stopped = false;
            new Thread(new PlaybackRunnable(this)).start();
            FormUtils.setHtml(setup.testDescription, setup.m_recordDescriptionHtmls[2]);
            setup.recordAndPlaybackButton.setText(setup.m_recordButtonLabels[2]);
        } else {
            Logger3.info((Object) "Stopping playback");
            stopped = true;
            if (setup.m_sourceDataLine != null) {
                setup.m_sourceDataLine.stop();
                // flush discards audio already queued in the line, so sound ends at once rather
                // than after the buffered tail.
                setup.m_sourceDataLine.flush();
            }
            setup.autoAdjustVolumeButton.setEnabled(true);
            FormUtils.setHtml(setup.testDescription, setup.m_recordDescriptionHtmls[0]);
            setup.recordAndPlaybackButton.setText(setup.m_recordButtonLabels[0]);
        }
    }
}
