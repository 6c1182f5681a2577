/*
 * Completion step of a delete check: removes the recording's id from the owner's queuedLocalIds
 * while holding the owner's lock.
 */
package com.lorromex.cloud.sync;

class DeleteDoneRunnable implements Runnable {

    final DeleteCheckCallback parent;

    DeleteDoneRunnable(DeleteCheckCallback parent) {
        this.parent = parent;
    }


    @Override
    public void run() {
        synchronized (this.parent.owner) {
            this.parent.owner.queuedLocalIds.remove(this.parent.recording.getId());
        }
    }

}
