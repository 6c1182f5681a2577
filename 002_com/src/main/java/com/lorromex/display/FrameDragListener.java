package com.lorromex.display;

import java.util.ArrayList;

/**
 * Hears the drags of the capture frame's windows: it marks the frame as moving from the start of
 * a drag to its end and passes the events on to the frame's bounds listeners. A drag that
 * resized the frame is also passed to its change listeners.
 */
class FrameDragListener implements DraggableWindowListener {
    final DisplayState frame;

    FrameDragListener(DisplayState frame) {
        this.frame = frame;
    }

    public void onOpen(DraggableWindow window, boolean resize) {
        frame.animating = true;
        for (Object listener : new ArrayList(frame.boundsListeners)) {
            ((DraggableWindowListener) listener).onOpen(window, resize);
        }
    }

    public void onClose(DraggableWindow window, boolean resize) {
        for (Object listener : new ArrayList(frame.boundsListeners)) {
            ((DraggableWindowListener) listener).onClose(window, resize);
        }
    }

    public void onResize(DraggableWindow window, boolean resize) {
        frame.animating = false;
        for (Object listener : new ArrayList(frame.boundsListeners)) {
            ((DraggableWindowListener) listener).onResize(window, resize);
        }
        if (resize) {
            for (Object listener : new ArrayList(frame.changeListeners)) {
                ((DraggableWindowListener) listener).onResize(window, resize);
            }
        }
    }
}
