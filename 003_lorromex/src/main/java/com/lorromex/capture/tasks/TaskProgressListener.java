package com.lorromex.capture.tasks;

/**
 * Follows a long task: its messages, percent done, item count, a status code with a message, and
 * the end.
 */
public interface TaskProgressListener {

    void onMessage(String message);

    void onProgress(int percent);

    void onCount(int count);

    /** A positive status means the task succeeded. */
    void onStatus(int status, String message);

    void onDone();
}
