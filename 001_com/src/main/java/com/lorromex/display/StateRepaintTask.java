package com.lorromex.display;

/** Updates the controls UI after a state change. */
class StateRepaintTask implements Runnable {
    final PositionListener listener;
    StateRepaintTask(PositionListener listener) {
        this.listener=listener;
    }
    
    @Override
    public void run() {
        // This task is queued by EventQueue.invokeLater and runs on the event dispatch thread.
        listener.display.controlsPanel.refresh();
    }
}
