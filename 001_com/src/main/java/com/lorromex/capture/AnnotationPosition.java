package com.lorromex.capture;

import com.lorromex.PlaybackControl;

/**
 * The drawing layer's position: where the capture session records (its drawings are marked there).
 */
class AnnotationPosition implements PlaybackControl {
    final CaptureSession session;

    AnnotationPosition(CaptureSession session) {
        this.session = session;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public long getPosition() {
        return session.currentPosition;
    }
}
