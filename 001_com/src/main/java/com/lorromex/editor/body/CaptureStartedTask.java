package com.lorromex.editor.body;

import com.lorromex.editor.gui.ScriptSectionPanel;

class CaptureStartedTask implements Runnable {
    final ScriptAudioCapture owner;

    CaptureStartedTask(ScriptAudioCapture owner) {
        this.owner = owner;
    }

    @Override  public void run() {
        // The ready flag is set before the panel shows playback at position 0.
        owner.isReady = true;

        ((ScriptSectionPanel) owner.body.sectionViews.get( owner.body.activeSection)).setAudioState(true, 0);
    }
}
