/*
 * Close action for the progress dialog: stops the polling timer if ProgressDialogTask has created
 * it yet.
 */
package com.lorromex.cloud.sync;

class StopTimerRunnable implements Runnable {

    final ProgressDialogTask parent;


    StopTimerRunnable(ProgressDialogTask parent) {
        this.parent = parent;
    }


    @Override
    public void run() {
        if (this.parent.pollTimer != null) {
            this.parent.pollTimer.stop();
        }
    }

}
