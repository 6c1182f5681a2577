package com.lorromex.display;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Repaints the whole floating window when its size changes, so the background and the arrow are
 * drawn for the new size.
 */
class ChunkWriteCallback extends ComponentAdapter {
    final FloatingWindow window;

    ChunkWriteCallback(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        window.repaint();
    }
}
