/*
 * Callbacks a draggable window sends when it opens, closes and resizes, each with a boolean flag.
 */
package com.lorromex.display;

public interface DraggableWindowListener {

    public void onOpen(DraggableWindow panel, boolean resize);

    public void onClose(DraggableWindow panel, boolean resize);

    public void onResize(DraggableWindow panel, boolean resize);
}
