/*
 * Does nothing when run; SyncAlerts uses it as the onDone action of the adding-to-backup dialog.
 */
package com.lorromex.cloud.sync;

final class NoOpRunnable implements Runnable {

    @Override
    public void run() {
        // no-op
    }

}
