/*
 * Last step of a deferred panel swap. After HidePanelTask has closed the old panel, it calls
 * showPanel again with the pending panel, the front flag and onShown as the close callback.
 */
package com.lorromex.editor;

class ShowPanelCompleteTask implements Runnable {

    final HidePanelTask hideTask;

    ShowPanelCompleteTask(HidePanelTask hideTask) {
        this.hideTask = hideTask;
    }

    @Override
    public void run() {
        hideTask.showTask.controller.showPanel(
                hideTask.showTask.panel,
                hideTask.showTask.bringToFront,
                hideTask.showTask.onShown);
    }
}
