/*
 * The last step of a download chain: it posts the parent's recording info through the owning task,
 * then runs the parent's done action.
 */
package com.lorromex.cloud;

class CloudFilterRunnable implements Runnable {
    final CloudSelectionRunnable parent;

    CloudFilterRunnable(CloudSelectionRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.owner.postRecordingInfo(this.parent.recordingInfo);
        this.parent.onDone.run();
    }
}
