package com.lorromex.editor.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LinkedSizeListener implements ChangeListener {
    final CanvasSizeControl control;
    final boolean width;

    LinkedSizeListener(CanvasSizeControl control, boolean width) {
        this.control = control;
        this.width = width;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        control.onFieldChanged(width);
    }
}
