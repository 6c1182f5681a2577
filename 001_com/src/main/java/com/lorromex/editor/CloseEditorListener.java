/*
 * Handles the "exit" form prefix registered in EditorFrameManager.launch by shutting down the
 * editor and exiting the process; msg and data are ignored.
 */
package com.lorromex.editor;

import com.lorromex.common.FormSubmitCallback;
import com.lorromex.common.Logger3;

final class CloseEditorListener implements FormSubmitCallback {
    @Override
    public void submit(String msg, String data) {
        Logger3.info("==== Clicked to exit editor frame.");
        EditorFrameManager.exitEditor();
    }
}
