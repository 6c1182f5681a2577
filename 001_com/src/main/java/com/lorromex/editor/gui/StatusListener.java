/*
 * Text handler that passes each string from handleText on to onMessage, so implementers only write
 * onMessage.
 */
package com.lorromex.editor.gui;

public interface StatusListener extends TextHandler {
    void onMessage(String s);

    default void handleText(String s) { onMessage(s); }
}
