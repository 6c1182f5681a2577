package com.lorromex.capture;

class StartPreviewTask implements Runnable {
    final CaptureSession owner;

    StartPreviewTask(CaptureSession owner) {
        this.owner = owner;
    }

    /**
     * Both control frame updates run in one task: the length recorded so far first, then ready.
     */
    public void run() {
        owner.controlFrame.setDuration(owner.resumeSource.getElapsedTime());
        owner.controlFrame.setReady(true);
    }
}
