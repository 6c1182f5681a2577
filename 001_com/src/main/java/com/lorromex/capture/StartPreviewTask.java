package com.lorromex.capture;

class StartPreviewTask implements Runnable {
    final CaptureSession owner;

    StartPreviewTask(CaptureSession owner) {
        this.owner = owner;
    }

    /**
     * Both control frame updates run in one task, the current resume source first.
     */
    public void run() {
        owner.controlFrame.update(owner.resumeSource.getCurrent());
        owner.controlFrame.update(true);
    }
}
