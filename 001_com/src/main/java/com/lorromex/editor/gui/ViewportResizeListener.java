/*
 * One-shot listener that centres the current undo entry once the history viewport's height differs
 * from the height seen at its first event. Events at an unchanged height are ignored. A differing
 * height scrolls, if there is a current entry, and then removes the listener.
 */
package com.lorromex.editor.gui;

import java.awt.Point;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewportResizeListener implements ChangeListener {

    int lastHeight;
    final UndoHistoryPanel owner;

    ViewportResizeListener(UndoHistoryPanel historyPanel) {
        owner = historyPanel;
        lastHeight = -1;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (lastHeight == -1) {
            lastHeight = owner.scrollPane.getViewport().getHeight();
        } else if (owner.scrollPane.getViewport().getHeight() != lastHeight) {
            // scroll to current point
            if (owner.currentButton != null) {
                // The target y is the day panel's y plus the button's y within it, minus half the
                // viewport height, floored at 0; for example, 400 + 40 - 300/2 gives 290.
                owner.scrollPane.getViewport().setViewPosition(
                        new Point(0, Math.max(0, owner.currentButton.getParent().getLocation().y + owner.currentButton.getLocation().y - (owner.scrollPane.getViewport().getHeight() / 2))));
            }
            // no longer need to listen for changes
            owner.scrollPane.getViewport().removeChangeListener(this);
        }
    }
}
