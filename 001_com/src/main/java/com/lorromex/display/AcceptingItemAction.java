package com.lorromex.display;

/**
 * An item action that keeps state (an open menu, a pending confirm) which has to be dropped
 * when the item is reset.
 */
public abstract class AcceptingItemAction implements ControlListener {

    /**
     * Drops what the last performAction left open; called from ToolItem.reset.
     */
    public abstract void reset();
}
