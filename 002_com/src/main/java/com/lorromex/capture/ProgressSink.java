/*
 * Receives percent progress and a final result with a success flag, a message and a code.
 */
package com.lorromex.capture;

public interface ProgressSink {
    void onProgress(int percent);

    void onResult(boolean success, String message, int code);
}
