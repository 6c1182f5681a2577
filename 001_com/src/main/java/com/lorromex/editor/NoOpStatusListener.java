/*
 * StatusListener whose start, progress, message and error callbacks all do nothing.
 */
package com.lorromex.editor;

public class NoOpStatusListener implements StatusListener {
    @Override
    public void onStarted() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onError(String error) {
    }
}
