/*
 * Queued by EditorFrameManager.bringToFront to restore and raise the editor frame on the event
 * thread. It first ends the startup-hidden period and unhides the app. It then defers while the
 * display state is recorder or hidden; in the hidden state it asks Editor to refresh and retries
 * through BringToFrontCallback. Otherwise it de-iconifies the frame, shows it if needed, and
 * raises and focuses it.
 */
package com.lorromex.editor;

import com.lorromex.Native;
import com.lorromex.common.Logger3;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Frame;

final class BringToFrontTask implements Runnable {
    @Override
    public void run() {
        // This is cleared before the state checks, so even an ignored request lets
        // AlertPanelController bring the frame forward again.
        EditorFrameManager.startupHidden = false;
        if (EditorFrameManager.appHidden) {
            EditorFrameManager.appHidden = false;
            if (PlatformUtils.isMac()) {
                Native.macShowApp();
            }
        }
        if (EditorFrameManager.disp.getState() == EditorDisplayProperties.State.recorder) {
            Logger3.info("Ignoring bringFrameToFront since recorder is showing");
            return;
        } else if (EditorFrameManager.disp.getState() == EditorDisplayProperties.State.hidden) {
            Logger3.info("Coming to front but we're in hidden state so moving to recordings");
            Editor.refreshBodyThen(new BringToFrontCallback(this));
            return;
        }
        if (EditorFrameManager.frame == null)
            return;  // frame may not be created yet
        int state = EditorFrameManager.frame.getExtendedState();
        // Only the ICONIFIED bit is cleared, so a maximized state, for example, is kept.
        state &= ~Frame.ICONIFIED;
        EditorFrameManager.frame.setExtendedState(state);
        if (!EditorFrameManager.frame.isVisible()) {
            // SHOW
            EditorFrameManager.frame.setVisible(true);
            Logger3.info("UNHIDING main frame for bringFrameToFront. (loc:" + EditorFrameManager.frame.getLocationOnScreen() +
                    " size:" + EditorFrameManager.frame.getSize() + ")");
        }
        Logger3.info("Bringing main frame to top.");
        // Always-on-top is held only around toFront and focus, so the frame does not stay above
        // other windows.
        EditorFrameManager.frame.setAlwaysOnTop(true);
        EditorFrameManager.frame.toFront();
        SOMKeyboardFocusManager.focusComponent(EditorFrameManager.frame);
        EditorFrameManager.frame.setAlwaysOnTop(false);
        Logger3.info("Main frame positing after bringFrameToFront. (loc:" + EditorFrameManager.frame.getLocationOnScreen() +
                " size:" + EditorFrameManager.frame.getSize() + ")");
    }
}
