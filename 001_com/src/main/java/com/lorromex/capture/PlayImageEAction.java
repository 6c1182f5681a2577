package com.lorromex.capture;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Activating the clear button erases all drawings, as one undo step.
 */
class PlayImageEAction implements ActivationListener {
    final AnnotationPlayImageContainer container;

    PlayImageEAction(AnnotationPlayImageContainer container) {
        this.container = container;
    }

    @Override
    public void onActivate(EditButton button) {
        container.clearAll();
    }
}
