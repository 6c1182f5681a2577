package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The popup's Help item shows the drawing help.
 */
class PlayImageHideListener implements ActionListener {
    final AnnotationPlayImageContainer container;

    PlayImageHideListener(AnnotationPlayImageContainer container) {
        this.container = container;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        container.showHelp();
    }
}
