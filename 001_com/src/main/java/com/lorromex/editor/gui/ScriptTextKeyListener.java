/*
 * Intercepts keys in a section's text area and turns some of them into controller calls. These are
 * delete keys in an empty area, backspace at the very start, Enter in the middle of the text, and
 * Up or Down when the caret does not move.
 */
package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ScriptTextKeyListener extends KeyAdapter {

    final ScriptSectionPanel section;

    /**
     * Caret offset recorded on an Up or Down press. keyReleased compares it to find that the arrow
     * left the caret unchanged.
     */
    int caretBeforeMove = 0;

    ScriptTextKeyListener(ScriptSectionPanel section) {
        this.section = section;
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE || evt.getKeyCode() == KeyEvent.VK_DELETE) {
            // In an empty area both keys are consumed and setBusy(true) is called.
            if (this.section.textArea.getText().length() == 0) {
                // empty, consume
                evt.consume();
                this.section.controller.setBusy(true);
            } else if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE &&
                    this.section.textArea.getCaretPosition() == 0 &&
                    this.section.trackIndex != 1 &&
                    this.section.textArea.getSelectedText() == null) {
                evt.consume();
                this.section.controller.markModified();
            }
        } else if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter is swallowed unless the caret is at the start or end or the controller reports
            // a selection, so Enter cannot break the text in the middle.
            if (!this.section.isCaretAtEdge() &&
                    !this.section.controller.hasSelection()) {
                evt.consume();
            }
        } else if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN) {
            this.caretBeforeMove = this.section.textArea.getCaretPosition();
        }
    }

    @Override
    public void keyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN) {
            // Only when the arrow did not move the caret. Down passes true and Up passes false to
            // setReadOnly.
            if (this.caretBeforeMove == this.section.textArea.getCaretPosition()) {
                boolean down = evt.getKeyCode() == KeyEvent.VK_DOWN;
                this.section.controller.setReadOnly(down);
            }
        }
    }
}
