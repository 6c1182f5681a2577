/*
 * Runs after a capture stops. It loads a noise buffer if none is held yet, and trims clickOffset
 * ms from the end of the captured audio when the capture is longer than that. It then stores the
 * section's duration and peak on the active section, posts the panel update to the event thread
 * when a capture session exists, and finally runs next.
 */
package com.lorromex.editor.body;

import com.lorromex.ResampleAudioReader;
import com.lorromex.common.Logger3;

import java.awt.EventQueue;
import java.io.IOException;

// removes the trailing click of the stop button before committing the section
class ClickTruncateTask implements Runnable {
    final ScriptAudioCapture owner;
    final Runnable next;
    final int clickOffset;

    ClickTruncateTask(ScriptAudioCapture owner, int truncate, Runnable truncateNext) {
        this.owner = owner;
        clickOffset = truncate;
        next = truncateNext;
    }

    @Override public void run() {
        long now = owner.capturedDuration();

        // Noise is read only when no buffer is held yet; ApplyAudioTask later uses the buffer and
        // clears it.
        if (owner.buffer == null)
        {
            owner.buffer = ResampleAudioReader.readNoise(owner.body.recording.getTmpDir(), owner.modName);
            if (owner.buffer != null) {
                Logger3.info((Object) "Got noise buffer from last capture!");
            }

        }

        if (clickOffset > 0) {
            // A capture no longer than the offset is left untouched: with clickOffset 200 and now
            // 150, nothing is trimmed.
            if (now > clickOffset) {
                try {
                    Logger3.info((Object) ("Removing last " + clickOffset + "ms to remove click"));
                    // now is reduced before trimAudioFiles runs, so the duration excludes the click
                    // even when trimming throws.
                    owner.trimAudioFiles(now -= clickOffset);
                } catch (IOException ie) {
                    Logger3.error("Failed to truncate for click removal.", ie);
                }
            }
        }

        // The length is measured from this capture's start: with now 5200 after trimming and
        // captureStartTime 1200, the section lasts 4000 ms.
        int secLen = (int) (now - owner.captureStartTime);
        owner.body.activeSection.setDurationMS(secLen);

        int peak = ResampleAudioReader.getCapturedState(owner.body.recording.getTmpDir(), owner.modName).getPeak();
        owner.body.activeSection.setPeakAudio(peak);
        Logger3.info((Object) ("Setting peak for script section: " + peak));

        if (owner.captureSession != null) {
            EventQueue.invokeLater(new PeakDisplayTask(this, secLen));
        }

        // next runs whether or not trimming succeeded.
        next.run();
    }
}
