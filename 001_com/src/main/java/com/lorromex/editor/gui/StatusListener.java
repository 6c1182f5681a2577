package com.lorromex.editor.gui;

/**
 * Receives status messages as plain strings, one call per message.
 */
public interface StatusListener {
    void onMessage(String s);
}
