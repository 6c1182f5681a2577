package com.lorromex.editor.gui;

/**
 * Receives the key of the location that the locations form ended with, or null.
 */
public interface ResultCallback2 {
    public void onResult(String result);
}
