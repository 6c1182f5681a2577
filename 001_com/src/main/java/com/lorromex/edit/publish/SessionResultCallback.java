package com.lorromex.edit.publish;

/**
Receives the result of a SOM session check.
 */
public interface SessionResultCallback {
    /**
     * On an empty check result, maxCaptureTime is -1 and subactive is false.
     */
    void onSessionResult(int maxCaptureTime, boolean subactive);
}
