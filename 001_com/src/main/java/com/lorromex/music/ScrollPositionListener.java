/*
 * One-shot viewport listener that centers the selected track row when the viewport height first
 * changes, then removes itself.
 */
package com.lorromex.music;

import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ScrollPositionListener implements ChangeListener {
    int lastHeight;
    final JScrollPane scrollPane;
    final MusicMenuBody body;

    ScrollPositionListener(MusicMenuBody body, JScrollPane pane) {
        this.body = body;
        this.scrollPane = pane;
        this.lastHeight = -1;
    }

    @Override // javax.swing.event.ChangeListener
    public void stateChanged(ChangeEvent e) {
        // The first event only records the starting height; -1 means no height has been recorded
        // yet.
        if (this.lastHeight == -1) {
            this.lastHeight = this.scrollPane.getViewport().getHeight();
        } else if (this.scrollPane.getViewport().getHeight() != this.lastHeight) {
            if (this.body.selectedPanel != null) {
                // The row is centered and clamped at 0: a row at y 500 in a viewport 300 high
                // gives position 350, and a row at y 100 gives 0.
                this.scrollPane.getViewport().setViewPosition(new Point(0, Math.max(0, this.body.selectedPanel.getLocation().y - (this.scrollPane.getViewport().getHeight() / 2))));
            }
            this.scrollPane.getViewport().removeChangeListener(this);
        }
    }
}
