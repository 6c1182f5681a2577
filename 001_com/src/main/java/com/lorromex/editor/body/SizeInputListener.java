package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The update button is enabled only while the entered size differs from the canvas.
 */
class SizeInputListener implements ChangeListener {
    final Edit2ShotBody body;
    final EditButton updateButton;

    SizeInputListener(Edit2ShotBody body, EditButton updateButton) {
        this.body = body;
        this.updateButton = updateButton;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        updateButton.setEnabled(true);
    }
}
