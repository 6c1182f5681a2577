package com.lorromex.editor;

import java.awt.EventQueue;

class RetryPanelRunner implements Runnable {
    final FrameStateListener listener;

    RetryPanelRunner(FrameStateListener frameStateListener) {
        listener = frameStateListener;
    }

    public void run() {
        listener.owner.owner.refreshOptions();
        // The chooser's onSelected action runs on a later event-thread pass, when one is set.
        if (listener.owner.owner.onSelected != null) {
            EventQueue.invokeLater(new ForwardRunnable(this));
        }
    }
}
