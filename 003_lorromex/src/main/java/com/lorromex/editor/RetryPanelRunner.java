package com.lorromex.editor;

import java.awt.EventQueue;

class RetryPanelRunner implements Runnable {
    final FrameStateListener listener;

    RetryPanelRunner(FrameStateListener frameStateListener) {
        listener = frameStateListener;
    }

    public void run() {
        listener.owner.owner.refresh();
        // The forward runs on a later event-thread pass, and only when a host is attached.
        if (listener.owner.owner.host != null) {
            EventQueue.invokeLater(new ForwardRunnable(this));
        }
    }
}
