package com.lorromex.display;

/**
 * A DraggableFrameListener that ignores every callback; subclasses override the ones they need.
 */
public class NoOpFrameListener implements DraggableFrameListener {

    @Override
    public void onDragStarted(DraggableFrame frame, boolean modify) {
    }

    @Override
    public void onDragEnded(DraggableFrame frame, boolean modify) {
    }

    @Override
    public void onDragUpdated(DraggableFrame frame, boolean modify) {
    }
}
