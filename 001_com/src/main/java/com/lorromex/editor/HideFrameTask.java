/*
 * Hides the editor frame on the event thread. It marks the app hidden, hiding it natively on Mac
 * only when the state changes, then hides the frame and adds the ICONIFIED bit to its extended
 * state.
 */
package com.lorromex.editor;

import com.lorromex.Native;
import com.lorromex.common.PlatformUtils;

import java.awt.Frame;

final class HideFrameTask implements Runnable {
    @Override
    public void run() {
        if (!EditorFrameManager.appHidden) {
            EditorFrameManager.appHidden = true;
            if (PlatformUtils.isMac()) {
                Native.macHideApp();
            }
        }
        EditorFrameManager.frame.setVisible(false);
        EditorFrameManager.frame.setExtendedState(EditorFrameManager.frame.getExtendedState() | Frame.ICONIFIED);
    }
}
