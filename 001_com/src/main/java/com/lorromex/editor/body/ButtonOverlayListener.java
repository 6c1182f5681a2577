/*
 * Links a floating-window button to an overlay. On any property change it refreshes the window's
 * always-on-top state. It then sets the body's hovered overlay to this overlay while the button
 * reports rollover, and to null otherwise, so the value follows the button's current state.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.overlay.Overlay;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ButtonOverlayListener implements PropertyChangeListener {
    final FloatingWindow window;
    final EditButton button;
    final Overlay overlay;
    final Edit2Body body;

    ButtonOverlayListener(Edit2Body body, FloatingWindow window, EditButton button, Overlay overlay) {
        this.body = body;
        this.window = window;
        this.button = button;
        this.overlay = overlay;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        this.window.refreshAlwaysOnTop();
        this.body.setHoveredOverlay(this.button.isRollover() ? this.overlay : null);
    }
}
