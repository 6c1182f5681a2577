/*
 * Switches to the body display and empties the back stack; the recordings or scripts view is
 * reloaded, and any other state changes to recordings.
 */
package com.lorromex.editor;

class ShowBodyRunnable implements Runnable {
    public void run() {
        EditorManager.setMainDisplay(Editor.MainDisplay.body);
        EditorManager.backStack.clear();
        if (EditorManager.resources.getState() == EditorDisplayProperties.State.recordings || EditorManager.resources.getState() == EditorDisplayProperties.State.scripts)
            EditorManager.loadBodyView();
        else
            EditorManager.setDisplayState(EditorDisplayProperties.State.recordings);
    }

}
