package com.lorromex.display;

/** Ensures all UI controls are updated to reflect the new position. */
class PositionRepaintTask implements Runnable {
    final PositionListener listener;
    PositionRepaintTask(PositionListener listener) {
        this.listener=listener;
    }
    
    @Override
    public void run() {
        // This task is queued through EventQueue.invokeLater, so the refresh runs on the event
        // dispatch thread.
        listener.display.controlsPanel.refresh();
    }
}
