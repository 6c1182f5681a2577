/*
 * Closes the annotation container's text window whenever a draggable frame starts a drag or
 * resize; other frame events keep the inherited no-op handling.
 */
package com.lorromex.capture;

import com.lorromex.display.DraggableFrame;
import com.lorromex.display.NoOpFrameListener;

class ContainerFrameListener extends NoOpFrameListener {

    @Override
    public void onDragStarted(DraggableFrame frame, boolean resizing) {
        container.closeTextWindow();
    }


    final AnnotationPlayImageContainer container;

    ContainerFrameListener(AnnotationPlayImageContainer container)
    {
        this.container = container;
    }
}
