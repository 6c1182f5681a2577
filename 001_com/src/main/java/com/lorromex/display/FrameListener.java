package com.lorromex.display;

/**
 * Hears the drags of a capture frame's windows (the drag listener under the name the capture tasks use).
 */
public interface FrameListener extends DraggableFrameListener {
}
