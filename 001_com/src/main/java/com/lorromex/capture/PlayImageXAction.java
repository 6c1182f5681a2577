package com.lorromex.capture;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Activating the tool button opens the drawing tool picker.
 */
class PlayImageXAction implements ActivationListener {
    final AnnotationPlayImageContainer container;

    PlayImageXAction(AnnotationPlayImageContainer container) {
        this.container = container;
    }

    @Override
    public void onActivate(EditButton button) {
        container.showToolPicker();
    }
}
