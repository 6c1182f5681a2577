/*
 * Middle step of the apply-tool chain: ApplyToolTask queues it, and it queues ApplyToolFinalTask,
 * which adds one more event-queue turn before the tool is shown.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class ApplyToolDelayStep implements Runnable {
    final ApplyToolTask previous;

    ApplyToolDelayStep(ApplyToolTask task) {
        this.previous = task;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new ApplyToolFinalTask(this));
    }
}
