package com.lorromex.display;

import java.awt.event.InputEvent;

/**
 * What a tool item does when it is clicked or triggered from the keyboard.
 */
public interface ItemAction {
    /**
     * Returns true when the event was handled; the event may be null when the code triggers it.
     */
    boolean performAction(ToolItem item, InputEvent event);
}
