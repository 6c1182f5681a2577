/*
 * Handles the recorder's "resetMic" and "resetAudio" actions. Any action first stops a recording
 * or playback in progress, so nothing keeps writing to or reading from data that is about to be
 * reset.
 */
package com.lorromex.script;

import com.lorromex.common.Logger;
import com.lorromex.common.ControlListener;

import javax.swing.JOptionPane;

class ResetEventHandler extends ControlListener
{
    final ScriptRecorder recorder;
    
    ResetEventHandler(final ScriptRecorder recorder) {
        super();
        this.recorder = recorder;
    }
    
    @Override
    public void onAction(final String action, final String arg) {
        Logger.log((Object)("=== Got reset: " + action));
        if (this.recorder.isRecording()) {
            this.recorder.stopRecording();
        }
        else if (this.recorder.isPlaying()) {
            this.recorder.stopPlayback();
        }
        // Clears the chosen mic and the silence stored in slot -100, the same slot
        // SilenceRecordListener records into, then refreshes the model and the view.
        if (action.equals("resetMic")) {
            this.recorder.m_demoSections.setMic(null);
            this.recorder.m_demoSections.clearSilence(-100);
            this.recorder.m_demoSections.refresh();
            this.recorder.refreshView();
        }
        else if (action.equals("resetAudio") && JOptionPane.showConfirmDialog(this.recorder.m_htmlTextPane, "Delete all audio for this script?", "Delete All Audio", JOptionPane.YES_NO_OPTION) == 0) {
            this.recorder.m_demoSections.resetAudio(false);
            this.recorder.m_currentSection = 0;
            this.recorder.refreshView();
        }
    }
}
