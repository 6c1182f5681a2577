/*
 * When run, interrupts the target publisher's waitThread, ending any wait or sleep it is blocked
 * in.
 */
package com.lorromex.edit.publish;

class InterruptRunnable implements Runnable {

    final AbstractGooglePublish target;

    InterruptRunnable(AbstractGooglePublish target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.waitThread.interrupt();
    }

}
