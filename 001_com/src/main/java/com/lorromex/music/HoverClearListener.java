/*
 * Clears the body's hover pair when the mouse enters or moves over the track row that is currently
 * previewing, so no tooltip is queued for it.
 */
package com.lorromex.music;

import com.lorromex.display.EditButton;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverClearListener extends MouseAdapter {
    final EditButton hoverButton;
    final MusicMenuBody body;

    HoverClearListener(MusicMenuBody body, EditButton button) {
        this.body = body;
        this.hoverButton = button;
    }

    @Override // java.awt.event.MouseAdapter, java.awt.event.MouseMotionListener
    public void mouseMoved(MouseEvent e) {
        clearHover();
    }

    @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
    public void mouseEntered(MouseEvent e) {
        clearHover();
    }

    public void clearHover() {
        // Both tests are needed: only the previewing row clears the pair, and only when a pair is
        // set, which avoids repeated resets.
        if (this.body.selectedPreviewButton == this.hoverButton && this.body.hoverButton != null) {
            this.body.setHoverButtons(null, null);
        }
    }
}
