package com.lorromex.display;

/**
 * One handler for both the clicks and the drags of an item: it is set as the item's action and as
 * its mouse handler.
 */
public abstract class PassThroughItemHandler implements ItemAction, ItemMouseHandler {
}
