/*
 * Lets shared code control the editor's main frame through MainFrameControl; launch registers it
 * with AppContext. bringToFront queues a BringToFrontTask and getFrame returns the field. The
 * other methods act directly on EditorFrameManager.frame, so they need launch to have created it.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.MainFrameControl;

import javax.swing.JFrame;

final class FrameVisibilityHandler implements MainFrameControl {
    @Override
    public void hideFrame() {
        if (EditorFrameManager.frame.isVisible()) {
            // HIDE
            Logger3.info("HIDING main frame in hideFrame. (loc:" + EditorFrameManager.frame.getLocationOnScreen() +
                    " size:" + EditorFrameManager.frame.getSize() + ")");
            EditorFrameManager.frame.setVisible(false);
        }
    }

    @Override
    public void bringToFront() {
        EditorFrameManager.bringToFront();
    }

    @Override
    public JFrame getFrame() {
        return EditorFrameManager.frame;
    }

    @Override
    public void focusFrame() {
        // Focus is requested only when the frame itself is not already the focus owner.
        if (EditorFrameManager.frame.getFocusOwner() != EditorFrameManager.frame)
            EditorFrameManager.frame.requestFocusInWindow();
    }

    @Override
    public void setIconified(boolean iconify) {
        EditorFrameManager.frame.setState(iconify ? JFrame.ICONIFIED : JFrame.NORMAL);
    }
}
