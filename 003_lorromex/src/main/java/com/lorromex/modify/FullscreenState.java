package com.lorromex.modify;

import com.lorromex.editor.body.FullscreenCallback;

/**
 * Whether the edit tool shows full screen, and the callback of the tool that asked last.
 */
public class FullscreenState {
    private static final FullscreenState instance = new FullscreenState();
    private static FullscreenCallback callback;
    private boolean fullscreen;

    public static FullscreenState getInstance() {
        return instance;
    }

    /**
     * Each tool that opens replaces the callback of the one before.
     */
    public static void setCallback(FullscreenCallback fullscreenCallback) {
        callback = fullscreenCallback;
    }

    public synchronized void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public synchronized boolean isFullscreen() {
        return fullscreen;
    }
}
