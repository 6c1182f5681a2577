package com.lorromex.capture;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Activating the cursor button opens the cursor capture picker.
 */
class PlayImageYAction implements ActivationListener {
    final AnnotationPlayImageContainer container;

    PlayImageYAction(AnnotationPlayImageContainer container) {
        this.container = container;
    }

    @Override
    public void onActivate(EditButton button) {
        container.showCursorPicker();
    }
}
