/*
 * Turns key presses in the document view into page actions on the owning DocViewTask. E edits, A
 * adds, and Delete or D removes the page mark that starts exactly at the player's current start
 * time, while Tab and Shift+Tab select the next or previous mark and wrap around at the ends.
 * Presses are ignored while the timeline reports that it is playing. Any exception during handling
 * is caught and logged as a warning. The listener reads the task's player, marks and timeline
 * fields directly, so these must be set before the listener is registered.
 */
package com.lorromex.doc;

import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class DocViewKeyListener implements KeyListener {
    long lastPressMS;

    /**
     * Reset to zero on every key release.
     */
    int pressCount;

    final DocViewTask view;

    DocViewKeyListener(DocViewTask task) {
        this.view = task;
        this.lastPressMS = 0;
        this.pressCount = 0;
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        try {
        // A null timeline counts as not playing, so keys are handled in that case.
        if (view.timeline != null && view.timeline.isPlaying())
            return;
        
        Logger3.info((Object) ("key: " + e));
        
        if (e.getKeyCode() == KeyEvent.VK_E) {
            // A page counts as current only if a mark starts at exactly this millisecond; one
            // millisecond off and E does nothing.
            long playHead = view.player.getStartTime();
            MarkPositions.Mark m = view.marks.findMarkStartingAt(playHead);
            if (m != null) {
                Logger3.info((Object) ("==== E pressed to edit page (p: " + m.startMS + ")"));
                view.editPage(m);
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_A)
        {
            long playHead = view.player.getStartTime();
            // A adds a page only when no mark already starts at this time, so this key cannot
            // create two pages with the same start.
            if (view.marks.findMarkStartingAt(playHead) == null) 
            {
                Logger3.info((Object) ("==== A pressed to add page (p: " + playHead + ")"));
                view.addPage();
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_DELETE ||
                e.getKeyCode() == KeyEvent.VK_D)
        {
            long playHead = view.player.getStartTime();
            MarkPositions.Mark m = view.marks.findMarkStartingAt(playHead);
            if (m != null) {
                Logger3.info((Object) ("==== Del or D pressed to delete page (p: " + m.startMS + ")"));
                view.removePage(m);
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_TAB)
        {
            Logger3.info((Object) ("==== TAB pressed to move to next page (shift: " + e.isShiftDown() + ")"));
            
            // With no marks there is nothing to select, and first() or last() on an empty
            // SortedSet would throw NoSuchElementException.
            if (view.marks.getMarks().isEmpty())
                return;
            
            long playHead = view.player.getStartTime();
            MarkPositions.Mark m = null;
            if (!e.isShiftDown()) 
            {
                // Forward navigation uses findNextMark and wraps to the first mark when it returns
                // null. For example, when no mark follows the play head, the earliest mark is
                // selected.
                m = view.marks.findNextMark(playHead);
                if (m == null) 
                    m = view.marks.getMarks().first();
            }
            else
            {
                // The backward search starts one millisecond before the play head, and it wraps to
                // the last mark when nothing is found.
                m = view.marks.findPreviousMark(playHead - 1);
                if (m == null) 
                    m = view.marks.getMarks().last();
            }

            view.selectPage(m);
        }
        }
        catch (Exception ex)
        {
            // Only the key event is logged, not the exception itself.
            Logger3.warn("Failed to handle key event: " + e);
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        pressCount = 0;
    }
}
