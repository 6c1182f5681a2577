package com.lorromex.editor;

class RecordingsRefresher implements Runnable {
    final ManagerCaptureListener owner;

    RecordingsRefresher(ManagerCaptureListener captureListener) {
        owner = captureListener;
    }

    public void run() {
        // While a capture runs the library shows its recording variant; other states are left as
        // they are.
        if (EditorManager.resources.getState() == EditorDisplayProperties.State.recordings) {
            EditorManager.resources.setStateAndVariant(EditorDisplayProperties.State.recordings,
                EditorDisplayProperties.Exceptional.recording);
            EditorManager.setHeader("recordings");
        }
    }
}
