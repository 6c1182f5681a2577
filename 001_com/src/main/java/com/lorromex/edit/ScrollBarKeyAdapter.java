package com.lorromex.edit;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Left and right move the zoomed view by a tenth of its width; other keys go to the timeline.
 */
class ScrollBarKeyAdapter extends KeyAdapter {
    final EditControls owner;

    ScrollBarKeyAdapter(EditControls owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int step = Math.max(1, owner.zoomScrollBar.getVisibleAmount() / 10);
        if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            owner.zoomScrollBar.setValue(owner.zoomScrollBar.getValue() - step);
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            owner.zoomScrollBar.setValue(owner.zoomScrollBar.getValue() + step);
            e.consume();
        } else {
            owner.getKeyListener().keyPressed(e);
        }
    }
}
