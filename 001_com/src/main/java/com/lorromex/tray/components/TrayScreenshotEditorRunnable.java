/*
 * Runnable that passes the label's action type to the editor's screenshot request handler, reading
 * it when run rather than when built.
 */
package com.lorromex.tray.components;

import com.lorromex.editor.Editor;

class TrayScreenshotEditorRunnable implements Runnable {
    final TrayScreenshotActionLabel label;

    TrayScreenshotEditorRunnable (final TrayScreenshotActionLabel constructedLabel) {
        label = constructedLabel;
    }

    @Override
    public void run () {
        Editor.handleScreenshotRequest(label.getActionType());
    }
}
