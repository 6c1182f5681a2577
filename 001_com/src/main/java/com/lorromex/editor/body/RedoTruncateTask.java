/*
 * Undoes the last take. It truncates the captured audio, and the webcam frames if any exist, back
 * to captureStartTime. It then restores the previous offset and span on the active section and
 * sets isActive again.
 */
package com.lorromex.editor.body;

import com.lorromex.FrameReader2;
import com.lorromex.ResampleAudioReader;
import com.lorromex.common.Logger3;
import com.lorromex.common.SpanHolder;

class RedoTruncateTask implements Runnable {
    final ScriptAudioCapture owner;

    RedoTruncateTask(ScriptAudioCapture owner) {
        this.owner = owner;
    }

    @Override  public void run() {
        try {
            ResampleAudioReader.truncate2(owner.body.recording.getTmpDir(), owner.modName, owner.captureStartTime);
            if (FrameReader2.hasFrames(owner.body.recording.getTmpDir(), owner.modName + ".wc"))
                FrameReader2.truncate3(owner.body.recording.getTmpDir(), owner.modName + ".wc", owner.captureStartTime);
        } catch (Exception ie) {
            Logger3.error("Failed to truncate for redo. (modname: " + owner.modName + ")", ie);
            owner.body.recorderControls.reset();
        }

        owner.offset = owner.previousOffset;

        // With no earlier span, the placeholder (-1, 0) is used.
        if (owner.previousSpan == null)
            owner.previousSpan = new SpanHolder(-1, 0);

        owner.body.activeSection.updateSpan(owner.body.selections, owner.previousSpan, 0);
        owner.isActive = true;
    }

}
