/*
 * Run on the event thread by ClickTruncateTask; it sets the active section's panel to the
 * non-recording state with the measured length.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.ScriptSectionPanel;

class PeakDisplayTask implements Runnable {
    final ClickTruncateTask clickTask;
    final int secLen;

    PeakDisplayTask(ClickTruncateTask clickTask, int secLen) {
        this.clickTask = clickTask;
        this.secLen = secLen;
    }

    /**
     * Assumes the view mapped to the active section is a ScriptSectionPanel.
     */
    @Override public void run() {
        ((ScriptSectionPanel) clickTask.owner.body.sectionViews.
                get(clickTask.owner.body.activeSection)).
                setAudioState(false, secLen);
    }
}
