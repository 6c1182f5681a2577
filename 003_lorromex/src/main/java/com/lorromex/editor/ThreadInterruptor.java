/*
 * Cleanup check that interrupts its thread if the thread is still alive and always allows close,
 * without waiting for the thread to stop.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger;

class ThreadInterruptor implements CleanupCheck {
    final Thread thread;

    ThreadInterruptor(Thread toInterrupt) {
        thread = toInterrupt;
    }

    @Override
    public boolean cleanUp() {
        if (thread.isAlive()) {
            Logger.debug((Object) "Editor clean up thread is STILL ALIVE so interrupting");
            thread.interrupt();
        } else {
            Logger.debug((Object) "Editor clean up thread is NOT alive so we're ok.");
        }
        return true;
    }
}
