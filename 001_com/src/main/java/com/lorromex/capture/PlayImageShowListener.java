package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The popup's Redo item redoes the last undone drawing step.
 */
class PlayImageShowListener implements ActionListener {
    final AnnotationPlayImageContainer container;

    PlayImageShowListener(AnnotationPlayImageContainer container) {
        this.container = container;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        container.redo();
    }
}
