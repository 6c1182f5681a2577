/*
 * Hides the window manager's current tooltip; ShowFoldTooltipTask schedules it through
 * DelayedRunner after a delay of 5000.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;

class HideFoldTooltipTask implements Runnable {

    final ShowFoldTooltipTask showTask;

    HideFoldTooltipTask(ShowFoldTooltipTask showTask) {
        super();
        this.showTask = showTask;
	}

    @Override
    public void run() {
        Editor.getWindowManager().hideTooltip();
    }
}
