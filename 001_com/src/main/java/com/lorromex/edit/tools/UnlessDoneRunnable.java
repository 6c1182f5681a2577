package com.lorromex.edit.tools;

import java.util.concurrent.atomic.AtomicBoolean;

class UnlessDoneRunnable implements Runnable {
    final AtomicBoolean done;
    final OverlayAdd owner;

    UnlessDoneRunnable(OverlayAdd owner, AtomicBoolean done) {
        this.owner = owner;
        this.done = done;
    }

    @Override
    public void run() {
        // Cancels the tool (refresh asks the host to cancel) only if the shared flag was never set, so a finished task is left
        // alone.
        if (!done.get()) {
            owner.editContext.refresh();
        }
    }
}
