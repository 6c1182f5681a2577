/*
 * Event-thread task queued by ToolStopHandler that refreshes the editor's controls through the
 * handler's panel.
 */
package com.lorromex.edit.tools;

class ToolRefreshTask implements Runnable {
    final ToolStopHandler owner;

    ToolRefreshTask(ToolStopHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.tool.editor.updateControls();
    }
}
