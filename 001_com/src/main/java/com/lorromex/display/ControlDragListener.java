package com.lorromex.display;

/**
 * Drag handling of a control of the recorder's control bar.
 */
public interface ControlDragListener extends ItemMouseHandler {
}
