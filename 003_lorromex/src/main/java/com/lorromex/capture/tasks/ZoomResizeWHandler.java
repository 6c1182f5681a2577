package com.lorromex.capture.tasks;

/**
 * Told how a capture task went: its progress in seconds, a failure, or the end with the length in
 * seconds and the video size as "WxH".
 */
public interface ZoomResizeWHandler {

    void onFailed();

    void onProgress(int seconds);

    void onFinished(int seconds, String videoSize);
}
