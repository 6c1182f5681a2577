/*
 * Callbacks for the start, each update and the end of a drag of a DraggableFrame, each passed a
 * modify flag.
 */
package com.lorromex.display;

public interface DraggableFrameListener {
    
    public void onDragStarted(DraggableFrame frame, boolean modify);
    public void onDragEnded(DraggableFrame frame, boolean modify);
    public void onDragUpdated(DraggableFrame frame, boolean modify);
}
