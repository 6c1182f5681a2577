package com.lorromex.editor;

/**
 * Clears the blocking flag once a blocking alert's panel goes away.
 */
final class ResetFlagRunnable implements Runnable {
    @Override
    public void run() {
        Alerts.blockingActive = false;
    }
}
