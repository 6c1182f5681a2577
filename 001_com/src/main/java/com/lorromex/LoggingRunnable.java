/*
 * Runs the owning stream's encode on a thread and logs an interruption apart from other failures.
 * It then runs the given task whether encoding succeeded or not.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

class LoggingRunnable implements Runnable {
    final PipedVideoStream owner;
    final Runnable task;

    LoggingRunnable(PipedVideoStream owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        Logger3.debug(owner.name+" starting thread.");
        try {
            owner.fileSource.runEncode();
        } catch (InterruptedException e) {
            Logger3.debug(owner.name+" thread interrupted so time to go.");
        } catch (Exception e) {
            Logger3.error(owner.name+" failed in thread.", e);
        }

        // Reached after an Exception as well, so task runs as the closing step either way.
        task.run();
    }
}
