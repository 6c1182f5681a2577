/*
 * Finishes a capture once it has stopped. It commits the section through the owner, then hands any
 * noise buffer that ClickTruncateTask read to each captured name that lacks its own noise span. It
 * then restores the position and active section saved when capture began, records an undo point
 * listing the section indexes, and calls resetAfterPause.
 */
package com.lorromex.editor.body;

import com.lorromex.FileCapturedAudioState;
import com.lorromex.ResampleAudioReader;
import com.lorromex.common.Logger3;


class ApplyAudioTask implements Runnable {

    final ScriptAudioCapture owner;
    final boolean reset;

    ApplyAudioTask(ScriptAudioCapture owner, boolean resetEditor) {
        this.owner = owner;
        reset = resetEditor;
    }

    @Override public void run() {
        owner.commitSection();

        // apply the noise buffer to every captured name that has no noise span of its own
        if (owner.buffer != null) {
            for (String mod : owner.modNames) {
                FileCapturedAudioState state = ResampleAudioReader.getCapturedState(owner.body.recording.getTmpDir(), mod);
                // A noise span whose end is 0 is treated the same as no span at all.
                if ((state.getNoiseSpan() == null) || (state.getNoiseSpan().getEnd() == 0)) {
                    state.setNoiseBuffer(owner.buffer);
                    Logger3.info((Object) ("Using noise buffer since this name doesn't have noise span: " + mod));
                }
            }

            // The buffer is cleared so that the next capture reads its noise afresh.
            owner.buffer = null;
        }

        int[] diffs = new int[owner.sectionIndexes.size()];

        for (int i = 0; i < owner.sectionIndexes.size(); i++)
            diffs[i] = owner.sectionIndexes.get(i);

        // reset position to where playback was when we began, and restore active section
        owner.body.position = owner.startPosition;
        owner.body.activeSection = owner.startSection;

        // The label follows startSectionHasAudio: a section that had no audio gives "addaudio",
        // otherwise "replaceaudio".
        owner.body.createUndoPoint(!owner.startSectionHasAudio ? "addaudio" : "replaceaudio", true, diffs);
        owner.resetAfterPause(reset);
    }
}
