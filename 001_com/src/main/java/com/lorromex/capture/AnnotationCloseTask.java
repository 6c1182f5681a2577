package com.lorromex.capture;

/**
 * Runs once the drawing layer has finished (its zoom animated out): the controller takes it down.
 */
class AnnotationCloseTask implements Runnable {
    final CaptureSessionController owner;

    AnnotationCloseTask(CaptureSessionController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.closeAnnotations();
    }
}
