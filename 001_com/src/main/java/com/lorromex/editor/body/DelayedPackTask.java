/*
 * Starts a deferred window pack: run queues PackDelayStep, which queues PackWindowTask, so the
 * pack and the optional runnable happen two event-queue turns later.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class DelayedPackTask implements Runnable {
    final Runnable runnable;
    final Edit2Body owner;

    DelayedPackTask(Edit2Body edit2Body, Runnable runnable) {
        this.owner = edit2Body;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new PackDelayStep(this));
    }
}
