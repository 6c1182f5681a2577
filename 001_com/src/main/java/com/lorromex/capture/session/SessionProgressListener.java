/*
 * Progress and outcome callbacks that CaptureSession and its display listener send to the caller.
 */
package com.lorromex.capture.session;

public interface SessionProgressListener {
    void onStatus(String str);

    void onElapsedSeconds(int i);

    void onPositionSeconds(int i);

    void onSaved(int i, String str);

    void onFailure();
}
