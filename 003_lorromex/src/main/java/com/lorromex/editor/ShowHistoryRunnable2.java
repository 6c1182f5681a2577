package com.lorromex.editor;

class ShowHistoryRunnable2 implements Runnable {
    final DeferredStateTransition owner;
    ShowHistoryRunnable2(DeferredStateTransition owner) {
        this.owner = owner;
    }

    public void run() {
        // Shows publish history, then sets the matching header.
        EditorManager.setMainDisplay(Editor.MainDisplay.publishHistory);
        EditorManager.setHeader("history");
    }
}
