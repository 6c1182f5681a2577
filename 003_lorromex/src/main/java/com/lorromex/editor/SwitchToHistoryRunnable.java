/*
 * Makes the publish history the main display and sets the header to history.
 */
package com.lorromex.editor;

class SwitchToHistoryRunnable implements Runnable {
    final DeferredStateTransition owner;
    SwitchToHistoryRunnable(DeferredStateTransition owner) {
        this.owner = owner;
    }

    public void run() {
        EditorManager.setMainDisplay(Editor.MainDisplay.publishHistory);
        EditorManager.setHeader("history");
    }
}
