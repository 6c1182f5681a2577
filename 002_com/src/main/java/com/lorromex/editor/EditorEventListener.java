package com.lorromex.editor;

/**
 * Receives a named editor event with any number of string arguments.
 */
public interface EditorEventListener {
    public void onEvent (String action, String ... args);
}
