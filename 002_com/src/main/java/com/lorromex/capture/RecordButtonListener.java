/*
 * Drives a three-step microphone test button, choosing the step by the button's current label:
 * record, then stop and play back, then stop playback. Recording clears the stored samples and
 * installs a ChunkQueueWriter as the setup's recorded callback. Stopping removes it and starts a
 * PlaybackRunner thread, and the third press halts the output line. Each step moves the
 * description HTML and label to the next index, returning to index 0.
 */
package com.lorromex.capture;

import com.lorromex.common.HtmlUtils;
import com.lorromex.common.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RecordButtonListener implements ActionListener {
    final MicSetup setup;
    /**
     * Held in a synchronized list. This listener is passed to both the writer and the playback
     * runner.
     */
    List recordedSamples;
    /**
     * Volatile so a thread other than the event thread sees the latest value.
     */
    volatile boolean playing;

    RecordButtonListener(MicSetup setup) {
        this.setup = setup;

        recordedSamples = Collections.synchronizedList(new ArrayList());
        playing = false;
    }

    public void actionPerformed(ActionEvent event) {
        // A label that matches neither of the first two falls through to the stop-playback branch.
        if (setup.recordAndPlaybackButton.getText().equals(setup.m_recordButtonLabels[0])) {
            Log.info((Object) "Recording Starting");

            // Auto-adjust stays disabled until playback is stopped.
            setup.autoAdjustVolumeButton.setEnabled(false);

            // Cleared before the new writer is installed, so samples from an earlier take aren't
            // kept.
            recordedSamples.clear();

            setup.m_recordedCallBack = new ChunkQueueWriter(this);

            HtmlUtils.setHtml(setup.testDescription, setup.m_recordDescriptionHtmls[1]);

            setup.recordAndPlaybackButton.setText(setup.m_recordButtonLabels[1]);
        } else if (setup.recordAndPlaybackButton.getText().equals(setup.m_recordButtonLabels[1])) {
            Log.info((Object) "Recording Stopping");

            // Dropping the callback before playback starts ends recording into the list.
            setup.m_recordedCallBack = null;

            // Reset before the thread starts, so the new playback doesn't begin already marked as
            // stopped.
            playing = false;

            new Thread(new PlaybackRunner(this)).start();

            HtmlUtils.setHtml(setup.testDescription, setup.m_recordDescriptionHtmls[2]);

            setup.recordAndPlaybackButton.setText(setup.m_recordButtonLabels[2]);
        } else {
            Log.info((Object) "Stopping playback");

            playing = true;

            // Skipped when no output line is set. Stop followed by flush discards any queued
            // audio.
            if (setup.m_sourceDataLine != null) {
                setup.m_sourceDataLine.stop();
                setup.m_sourceDataLine.flush();
            }

            setup.autoAdjustVolumeButton.setEnabled(true);

            HtmlUtils.setHtml(setup.testDescription, setup.m_recordDescriptionHtmls[0]);

            setup.recordAndPlaybackButton.setText(setup.m_recordButtonLabels[0]);
        }
    }
}
