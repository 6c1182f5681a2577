package com.lorromex.editor;

import java.awt.EventQueue;
import java.util.TimerTask;

class TrayAliveCheckTask extends TimerTask {

    /**
     * These flags make each "waiting" message log once per check task.
     */
    boolean notifiedRecorderOpen;
    boolean notifiedScreenshotOpen;

    final TrayAliveMonitor owner;

    TrayAliveCheckTask(TrayAliveMonitor owner) {
        this.owner = owner;
    }

    /**
     * Runs on the timer thread; the exit decision is posted to the event thread.
     */
    @Override
    public void run() {
        // check to see if tray is alive and if not ask to exit when on hidden state
        if (System.currentTimeMillis() - StartAppMain.lastActivityMillis < 5000L) {
            return;
        }

        if (!owner.main.isTrayAlive()) {
            EventQueue.invokeLater(new TrayAliveExitCheck(this));
        }
    }
}
