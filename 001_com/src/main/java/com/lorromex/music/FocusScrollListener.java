/*
 * Keeps keyboard focus visible in the track list: whenever a track or preview button gains focus,
 * the enclosing scroll pane scrolls to show it.
 */
package com.lorromex.music;

import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;

class FocusScrollListener extends FocusAdapter {
    final MusicMenuBody body;

    FocusScrollListener(MusicMenuBody body) {
        this.body = body;
    }

    @Override // java.awt.event.FocusAdapter, java.awt.event.FocusListener
    public void focusGained(FocusEvent e) {
        JComponent component = (JComponent) e.getComponent();
        // The rectangle is in the component's own coordinates, so origin 0,0 with the full size
        // covers the whole button.
        component.scrollRectToVisible(new Rectangle(0, 0, component.getWidth(), component.getHeight()));
    }
}
