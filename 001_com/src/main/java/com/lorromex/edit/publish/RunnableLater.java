package com.lorromex.edit.publish;

import java.awt.EventQueue;

/** Posts a CursorOptionApplier onto the event dispatch thread. */
class RunnableLater implements Runnable {
    final BasePublisher publisher;

    RunnableLater(BasePublisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void run() {
        // This may run on any thread; the applier is always deferred to the event dispatch thread.
        EventQueue.invokeLater(new CursorOptionApplier(this));
    }
}
