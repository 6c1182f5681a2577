/*
 * Callbacks reporting a start, integer progress, text messages and error text.
 */
package com.lorromex.editor;

public interface StatusListener {
    void onStarted();

    void onProgress(int progress);

    void onMessage(String message);

    void onError(String error);
}
