package com.lorromex.doc;

import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keyboard control of the pages at the play head, while the player is not playing: E edits the
 * page there, A adds one, Delete or D removes it, and Tab or Shift+Tab moves to the next or
 * previous page, wrapping around.
 */
class PageEditKeyListener extends KeyAdapter {
    final DocViewTask view;

    PageEditKeyListener(DocViewTask view) {
        this.view = view;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        try {
            if (view.player == null || view.display.getState() == ScreencastFrameDisplay.State.play)
                return;
            long playHead = view.player.getPositionMs();
            MarkPositions.Mark m = view.marks.findAt(playHead);
            if (e.getKeyCode() == KeyEvent.VK_E) {
                if (m != null)
                    view.editPage(m);
            } else if (e.getKeyCode() == KeyEvent.VK_A) {
                if (m == null)
                    view.addPage();
            } else if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_D) {
                if (m != null)
                    view.removePage(m);
            } else if (e.getKeyCode() == KeyEvent.VK_TAB) {
                if (view.marks.getMarks().isEmpty())
                    return;
                MarkPositions.Mark next;
                if (!e.isShiftDown()) {
                    next = view.marks.findAfter(playHead);
                    if (next == null)
                        next = view.marks.getMarks().first();
                } else {
                    next = view.marks.findAtOrBefore(playHead - 1);
                    if (next == null)
                        next = view.marks.getMarks().last();
                }
                view.seeker.setPosition(next.startMS);
                view.timeline.seek(next.startMS);
            }
        } catch (Exception ex) {
            // Failures are logged, so later keys are still handled.
            Log.warning("Failed to handle key event: " + e);
        }
    }
}
