package com.lorromex.display;

import java.awt.event.MouseEvent;

/**
 * Receives the presses and drags on a tool item; returns true when it handled the event.
 */
public interface ItemMouseHandler {
    boolean handleMouse(ToolItem item, MouseEvent event);
}
