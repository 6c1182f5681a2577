package com.lorromex.capture.tasks;

/**
 * Told how a capture task went: its progress in seconds, a failure, or the end with the length in
 * seconds and the video size as "WxH".
 */
public interface ZoomResizeWHandler {

    void onFailed();

    void onProgress(int seconds);

    void onFinished(int seconds, String videoSize);

    /** The capture has started; the ones that only want the result leave this. */
    default void onStarted(String status) {
    }

    /** The capture was paused at the given second. */
    default void onPaused(int seconds) {
    }
}
