/*
 * Sets the active section's panel to the recording state with length -1; it assumes that view is a
 * ScriptSectionPanel.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.ScriptSectionPanel;

class StopPlaybackTask implements Runnable {
    final ScriptAudioCapture owner;

    StopPlaybackTask(ScriptAudioCapture owner) {
        this.owner = owner;
    }

    @Override public void run() { ((ScriptSectionPanel) owner.body.sectionViews.get(owner.body.activeSection)).setAudioState(true, -1); }
}
