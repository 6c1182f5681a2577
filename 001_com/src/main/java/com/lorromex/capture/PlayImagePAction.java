package com.lorromex.capture;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Activating the color button opens the drawing color picker.
 */
class PlayImagePAction implements ActivationListener {
    final AnnotationPlayImageContainer container;

    PlayImagePAction(AnnotationPlayImageContainer container) {
        this.container = container;
    }

    @Override
    public void onActivate(EditButton button) {
        container.showColorPicker();
    }
}
