package com.lorromex.display;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Gives the focus back to the remembered component once the modal dialog has closed, then stops
 * listening to the dialog.
 */
class FocusRestorer extends WindowAdapter {
    final Window dialog;
    final Component focusComponent;

    FocusRestorer(Window dialog, Component focusComponent) {
        this.dialog = dialog;
        this.focusComponent = focusComponent;
    }

    @Override
    public void windowClosed(WindowEvent e) {
        dialog.removeWindowListener(this);
        if (focusComponent.isShowing()) {
            SOMKeyboardFocusManager.focusComponent(focusComponent);
        }
    }
}
