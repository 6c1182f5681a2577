/*
 * Session listener that uses only the save result: onSaved stores whether the error code is
 * positive as the callback pair's first value. Progress, status and failure events are ignored.
 */
package com.lorromex.edit.tools;

import com.lorromex.capture.session.SessionProgressListener;
import com.lorromex.common.Pair;

class ReplaceVideoCaptureListener implements SessionProgressListener {
    final Pair callback;
    final ReplaceVideo video;

    ReplaceVideoCaptureListener(ReplaceVideo video, Pair callback) {
        this.video = video;
        this.callback = callback;
    }

    @Override
    public void onSaved(int errorCode, String message) {
        // For example, a code of 0 or below stores false and a code of 3 stores true.
        callback.setFirst(errorCode > 0);
    }

    @Override
    public void onElapsedSeconds(int seconds) {}

    @Override
    public void onPositionSeconds(int seconds) {}

    @Override
    public void onFailure() {}

    @Override
    public void onStatus(String message) {}
}
