/*
 * Event-thread step after a capture ends: if the editor shows recordings, the state is set again
 * to recordings with no variant and the recordings header is set again.
 */
package com.lorromex.editor;

class RecordingsNavigator implements Runnable {
    final ManagerCaptureListener owner;

    RecordingsNavigator(ManagerCaptureListener captureEventListener) {
        owner = captureEventListener;
    }

    public void run() {
        if (EditorManager.resources.getState() == EditorDisplayProperties.State.recordings) {
            EditorManager.resources.setStateAndVariant(EditorDisplayProperties.State.recordings, null);
            EditorManager.setHeader("recordings");
        }
    }
}
