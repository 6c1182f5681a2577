/*
 * Passes mouse wheel events from the HTML view on to each wheel listener registered on its scroll
 * pane, so the pane scrolls from over the view.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class ScrollForwarder implements MouseWheelListener {
    final HtmlView htmlView;

    ScrollForwarder(HtmlView htmlView) {
        this.htmlView = htmlView;
    }

    public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {

        // Hand the wheel event on to the scroll pane's own listeners.
        for (MouseWheelListener listener : htmlView.scrollPane.getMouseWheelListeners()) {
            listener.mouseWheelMoved(mouseWheelEvent);
        }
    }

    @Override
    public String toString() {
        // Labels the listener in debug output and keeps Object's identity string.
        return "HtmlPanel Scroll listener (" + super.toString() + ")";
    }
}
