/*
 * Closes the controller's current panel, then queues ShowPanelCompleteTask so that the pending
 * panel is shown in a later event.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class HidePanelTask implements Runnable {

    final AlertPanelShowTask showTask;

    HidePanelTask(AlertPanelShowTask showTask) {
        this.showTask = showTask;
    }

    @Override
    public void run() {
        showTask.controller.hidePanel();
        EventQueue.invokeLater(new ShowPanelCompleteTask(this));
    }
}
