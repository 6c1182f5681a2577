/*
 * Callback receiving an action name plus any number of string arguments.
 */
package com.lorromex.editor;

public interface EditorEventListener extends MessageListener {
    public void onEvent (String action, String ... args);
}
