package com.lorromex.editor.body;

import com.lorromex.editor.gui.ScriptSectionPanel;

class ElapsedTimeTask implements Runnable {
    final ScriptAudioCapture owner;
    final long position;

    ElapsedTimeTask(ScriptAudioCapture owner, long position) {
        this.owner = owner;
        this.position = position;
    }

    /**
     * The active section is looked up when this runs.
     */
    @Override  public void run() {
        ((ScriptSectionPanel) owner.body.sectionViews.get( owner.body.activeSection)).setAudioState(true, position);
    }
}
