/*
 * Tears down the recorder's pause UI after a capture ends: it unregisters the recorder handle from
 * EditorEventBus, updates the tray and disposes the pause frame.
 */
package com.lorromex.editor.body;

import com.lorromex.common.WindowUtils;
import com.lorromex.editor.EditorEventBus;

import java.awt.PopupMenu;

class CloseRecorderFrameTask implements Runnable {

    final CaptureStatusListener parent;

    CloseRecorderFrameTask(CaptureStatusListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        EditorEventBus.unregister(parent.body.recorderHandle);
        if (parent.body.pauseIcon != null) {
            WindowUtils.updateTray(parent.body.pauseIcon);
            WindowUtils.updateTray(new PopupMenu());
        }
        if (parent.body.pauseFrame != null) {
            // The listener is removed before hiding and disposing, so it gets no further events
            // from this frame; nulling the field makes a second run skip this block.
            parent.body.pauseFrame.removeWindowListener(parent.listener);
            parent.body.pauseFrame.setVisible(false);
            parent.body.pauseFrame.dispose();
            parent.body.pauseFrame = null;
        }
    }
}
