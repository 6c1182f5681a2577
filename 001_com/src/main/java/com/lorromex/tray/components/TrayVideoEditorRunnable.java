/*
 * Runnable that forwards the label's current action type, together with the enabled flag fixed at
 * construction, to the editor's recording request handler.
 */
package com.lorromex.tray.components;

import com.lorromex.editor.Editor;

class TrayVideoEditorRunnable implements Runnable {

    final boolean enabled;
    final TrayVideoActionLabel label;

    TrayVideoEditorRunnable (final TrayVideoActionLabel constructedLabel, final boolean constructedEnabled) {
        enabled = constructedEnabled;
        label = constructedLabel;
    }

    @Override
    public void run() {
        Editor.handleRecordingRequest(label.getActionType(), enabled);
    }

}
