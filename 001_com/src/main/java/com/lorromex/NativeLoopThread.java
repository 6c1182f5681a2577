/*
 * Runs the native listener loop on its own thread, passing in the hotkey strings registered in
 * Native.hotKeyListeners. It releases the latch before runListener, so the starter can continue
 * while the loop runs. If the loop reports failure, the mouse listener is told it is idle.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

import java.util.concurrent.CountDownLatch;

final class NativeLoopThread implements Runnable {
    final CountDownLatch latch;

    NativeLoopThread(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            Logger3.info("Calling run for the native stuff.");
            for (String hkStr : Native.hotKeyListeners.keySet()) {
                Logger3.info("Passing hotkey to native: " + hkStr);
            }
            // The keys are copied to an array after this release, so a hotkey added between the
            // logging and this call is still passed in.
            latch.countDown();
            if (!Native.runListener(Native.hotKeyListeners.keySet().toArray(new String[0]))){
                Logger3.info("Failed to setup mouse listener");
                // mouseListener is checked for null, since failure can happen before any listener
                // is registered.
                if (Native.mouseListener != null) Native.mouseListener.onIdle();
            }
            Logger3.info("Native run thread exiting");
        } finally {
            // This second countDown also releases a waiting starter if the logging before the
            // first one throws.
            latch.countDown();
        }
    }
}
