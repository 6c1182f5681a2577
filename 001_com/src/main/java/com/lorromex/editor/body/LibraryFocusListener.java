/*
 * Forwards focus changes of the recordings content panel, where LibraryLayoutTask attaches it
 * once, to RecordingsBody.updateFocus as true on gain and false on loss.
 */
package com.lorromex.editor.body;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class LibraryFocusListener implements FocusListener {

    final LibraryLayoutTask parent;

    LibraryFocusListener(LibraryLayoutTask parent) {
        this.parent = parent;
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        parent.body.updateFocus(true);
    }

    @Override
    public void focusLost(FocusEvent focusEvent) {
        parent.body.updateFocus(false);
    }
}
