package com.lorromex.editor.gui;

/**
 * Receives the key of the location that the locations form ended with, or null.
 */
public interface LocationResultCallback {
    public void onResult(String result);
}
