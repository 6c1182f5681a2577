package com.lorromex.editor.body;

import java.awt.EventQueue;

/**
 * Second hop of the delayed pack sequence.
 */
class PackDelayStep implements Runnable {
    final DelayedPackTask previous;

    PackDelayStep(DelayedPackTask task) {
        this.previous = task;
    }

    @Override
    public void run() {
        // Defer once more so pending layout events are processed before packing
        EventQueue.invokeLater(new PackWindowTask(this));
    }
}
