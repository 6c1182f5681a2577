package com.lorromex.capture.tasks;

import java.awt.EventQueue;

class ScheduleAdvanceTask implements Runnable {

    final ScriptCaptureTask owner;

    ScheduleAdvanceTask(ScriptCaptureTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The hot key handler hands the actual advance to the AWT event queue.
        EventQueue.invokeLater(new AdvanceFrameTask(this));
    }
}
